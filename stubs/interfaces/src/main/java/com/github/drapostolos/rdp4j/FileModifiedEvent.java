package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.FileElement;

/**
 * Stand-in for rdp4j: the event of one file.
 */
public class FileModifiedEvent {

	private final FileElement fileElement;

	public FileModifiedEvent(FileElement fileElement) {
		this.fileElement = fileElement;
	}

	public FileElement getFileElement() {
		return fileElement;
	}
}
