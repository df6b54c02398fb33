package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.FileElement;

/**
 * Stand-in for rdp4j: the event of one file.
 */
public class FileRemovedEvent {

	private final FileElement fileElement;

	public FileRemovedEvent(FileElement fileElement) {
		this.fileElement = fileElement;
	}

	public FileElement getFileElement() {
		return fileElement;
	}
}
