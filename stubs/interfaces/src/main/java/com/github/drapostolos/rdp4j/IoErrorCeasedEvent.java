package com.github.drapostolos.rdp4j;

/**
 * Stand-in for rdp4j: the first poll that lists its directory again after an I/O error.
 */
public class IoErrorCeasedEvent {
}
