/*
 * Collects messages from listener threads and prints them for the REST controller.
 * CopyOnWriteArrayList lets toString iterate a snapshot while listener threads add, with no lock
 * and no ConcurrentModificationException.
 */
package gov.va.ccrs.integration.kafka.storage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The messages that a listener put since the storage was last cleared; the listener threads put
 * while the REST controller reads and clears.
 */
public class MessageStorage {

	private final List<Object> messages = new CopyOnWriteArrayList<>();

	public void put(Object message) {
		messages.add(message);
	}

	public void clear() {
		messages.clear();
	}

	/**
	 * One message a line, in the order they were put; empty when there are none.
	 */
	@Override
	public String toString() {
		// String.valueOf prints null for a null message; e.g. messages a and b give a, a line
		// break, then b.
		return messages.stream().map(String::valueOf).collect(Collectors.joining("\n"));
	}
}
