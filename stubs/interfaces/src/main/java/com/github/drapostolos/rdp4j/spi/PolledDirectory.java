package com.github.drapostolos.rdp4j.spi;

import java.io.IOException;
import java.util.Set;

/**
 * Stand-in for rdp4j (Maven Central serves only a version without DirectoryPoller.isTerminated):
 * a directory that a DirectoryPoller lists at each poll.
 */
public interface PolledDirectory {

	Set<FileElement> listFiles() throws IOException;
}
