package com.github.drapostolos.rdp4j;

/**
 * Stand-in for rdp4j: the first poll of a directory has listed its files.
 */
public class InitialContentEvent {
}
