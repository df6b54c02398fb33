package com.github.drapostolos.rdp4j;

/**
 * Stand-in for rdp4j: hears of a file that appears, disappears or changes in a polled directory.
 */
public interface DirectoryListener extends PollerListener {

	void fileAdded(FileAddedEvent event);

	void fileRemoved(FileRemovedEvent event);

	void fileModified(FileModifiedEvent event);
}
