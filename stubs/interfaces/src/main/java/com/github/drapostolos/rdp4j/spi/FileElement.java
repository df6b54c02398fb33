package com.github.drapostolos.rdp4j.spi;

import java.io.IOException;

/**
 * Stand-in for rdp4j: one file of a PolledDirectory.
 */
public interface FileElement {

	String getName();

	long lastModified() throws IOException;

	boolean isDirectory();
}
