package com.github.drapostolos.rdp4j;

/**
 * Stand-in for rdp4j: hears of a polled directory that can't be listed, and listed again.
 */
public interface IoErrorListener extends PollerListener {

	void ioErrorRaised(IoErrorRaisedEvent event);

	void ioErrorCeased(IoErrorCeasedEvent event);
}
