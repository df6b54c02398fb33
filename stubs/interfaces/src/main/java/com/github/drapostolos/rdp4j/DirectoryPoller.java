package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.FileElement;
import com.github.drapostolos.rdp4j.spi.PolledDirectory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for rdp4j: lists each directory on a thread of its own at every polling interval, and
 * tells the listeners which files were added, removed or modified since the last poll, comparing
 * names and last-modified times of the files the filter lets through. A failed listing raises an
 * I/O error event once; the next listing that succeeds ceases it.
 */
public class DirectoryPoller {

	private final DirectoryPollerBuilder settings;
	private final ScheduledExecutorService thread;
	private final Map<PolledDirectory, Map<String, FileElement>> lastFiles = new HashMap<>();
	private final Map<PolledDirectory, Map<String, Long>> lastListing = new HashMap<>();
	private final Map<PolledDirectory, Boolean> inError = new HashMap<>();

	public static DirectoryPollerBuilder newBuilder() {
		return new DirectoryPollerBuilder();
	}

	DirectoryPoller(DirectoryPollerBuilder settings) {
		this.settings = settings;
		thread = Executors.newSingleThreadScheduledExecutor(task -> new Thread(task, settings.threadName));
		thread.scheduleWithFixedDelay(this::pollAll, 0, settings.pollingIntervalMillis, TimeUnit.MILLISECONDS);
	}

	private void pollAll() {
		for (PolledDirectory directory : settings.directories) {
			try {
				poll(directory);
			} catch (RuntimeException e) {
				// A failing listener does not stop the polling.
				e.printStackTrace();
			}
		}
	}

	private void poll(PolledDirectory directory) {
		Map<String, FileElement> files = new HashMap<>();
		Map<String, Long> listing = new HashMap<>();
		try {
			for (FileElement file : directory.listFiles()) {
				if (settings.filter.accept(file)) {
					files.put(file.getName(), file);
					listing.put(file.getName(), file.lastModified());
				}
			}
		} catch (IOException e) {
			if (!inError.getOrDefault(directory, false)) {
				inError.put(directory, true);
				notify(IoErrorListener.class, listener -> listener.ioErrorRaised(new IoErrorRaisedEvent(e)));
			}
			return;
		}
		if (inError.getOrDefault(directory, false)) {
			inError.put(directory, false);
			notify(IoErrorListener.class, listener -> listener.ioErrorCeased(new IoErrorCeasedEvent()));
		}

		Map<String, FileElement> previousFiles = lastFiles.put(directory, files);
		Map<String, Long> previous = lastListing.put(directory, listing);
		if (previous == null) {
			if (settings.fileAddedEventsForInitialContent) {
				files.values().forEach(file -> notify(DirectoryListener.class, listener -> listener.fileAdded(new FileAddedEvent(file))));
			}
			notify(InitialContentListener.class, listener -> listener.initialContent(new InitialContentEvent()));
			return;
		}
		for (Map.Entry<String, FileElement> file : files.entrySet()) {
			Long before = previous.get(file.getKey());
			if (before == null) {
				notify(DirectoryListener.class, listener -> listener.fileAdded(new FileAddedEvent(file.getValue())));
			} else if (!before.equals(listing.get(file.getKey()))) {
				notify(DirectoryListener.class, listener -> listener.fileModified(new FileModifiedEvent(file.getValue())));
			}
		}
		for (FileElement gone : previousFiles.values()) {
			if (!listing.containsKey(gone.getName())) {
				notify(DirectoryListener.class, listener -> listener.fileRemoved(new FileRemovedEvent(gone)));
			}
		}
	}

	private <T> void notify(Class<T> type, java.util.function.Consumer<T> event) {
		for (PollerListener listener : settings.listeners) {
			if (type.isInstance(listener)) {
				event.accept(type.cast(listener));
			}
		}
	}

	/**
	 * Stops polling; waits for a poll under way to end.
	 */
	public void stop() {
		thread.shutdown();
		try {
			thread.awaitTermination(1, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public boolean isTerminated() {
		return thread.isTerminated();
	}
}
