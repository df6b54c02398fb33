package com.github.drapostolos.rdp4j;

import java.io.IOException;

/**
 * Stand-in for rdp4j: a poll that could not list its directory.
 */
public class IoErrorRaisedEvent {

	private final IOException ioException;

	public IoErrorRaisedEvent(IOException ioException) {
		this.ioException = ioException;
	}

	public IOException getIoException() {
		return ioException;
	}
}
