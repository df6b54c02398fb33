package com.github.drapostolos.rdp4j;

/**
 * Stand-in for rdp4j: what DirectoryPollerBuilder.addListener takes; a listener gets the events of
 * the listener interfaces it implements.
 */
public interface PollerListener {
}
