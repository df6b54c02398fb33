package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.PolledDirectory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for rdp4j: the settings of a DirectoryPoller, which start() begins.
 */
public class DirectoryPollerBuilder {

	final List<PolledDirectory> directories = new ArrayList<>();
	final List<PollerListener> listeners = new ArrayList<>();
	String threadName = "DirectoryPoller";
	RegexFileFilter filter = new RegexFileFilter(".*");
	boolean fileAddedEventsForInitialContent = false;
	long pollingIntervalMillis = 1000;

	DirectoryPollerBuilder() {
	}

	public DirectoryPollerBuilder addPolledDirectory(PolledDirectory directory) {
		directories.add(directory);
		return this;
	}

	public DirectoryPollerBuilder addListener(PollerListener listener) {
		listeners.add(listener);
		return this;
	}

	public DirectoryPollerBuilder setThreadName(String threadName) {
		this.threadName = threadName;
		return this;
	}

	public DirectoryPollerBuilder setDefaultFileFilter(RegexFileFilter filter) {
		this.filter = filter;
		return this;
	}

	/**
	 * The files a directory holds at its first poll are then reported as added too.
	 */
	public DirectoryPollerBuilder enableFileAddedEventsForInitialContent() {
		fileAddedEventsForInitialContent = true;
		return this;
	}

	public DirectoryPollerBuilder setPollingInterval(long interval, TimeUnit unit) {
		pollingIntervalMillis = unit.toMillis(interval);
		return this;
	}

	public DirectoryPoller start() {
		return new DirectoryPoller(this);
	}
}
