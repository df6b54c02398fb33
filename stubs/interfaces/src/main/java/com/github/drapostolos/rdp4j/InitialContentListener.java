package com.github.drapostolos.rdp4j;

/**
 * Stand-in for rdp4j: hears of the files of a polled directory at its first poll.
 */
public interface InitialContentListener extends PollerListener {

	void initialContent(InitialContentEvent event);
}
