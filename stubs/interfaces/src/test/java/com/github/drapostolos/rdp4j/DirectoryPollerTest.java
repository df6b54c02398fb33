package com.github.drapostolos.rdp4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.drapostolos.rdp4j.spi.FileElement;
import com.github.drapostolos.rdp4j.spi.PolledDirectory;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DirectoryPollerTest {

	/** A folder in memory: file names and their last-modified times, or an I/O error. */
	private final Map<String, Long> folder = new ConcurrentHashMap<>();
	private volatile boolean failing;
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

	private final PolledDirectory directory = () -> {
		if (failing) {
			throw new IOException("unreachable");
		}
		return folder.entrySet().stream().map(file -> new FileElement() {
			public String getName() {
				return file.getKey();
			}

			public long lastModified() {
				return file.getValue();
			}

			public boolean isDirectory() {
				return false;
			}
		}).collect(Collectors.toSet());
	};

	private class Recorder implements DirectoryListener, IoErrorListener, InitialContentListener {
		public void fileAdded(FileAddedEvent event) {
			events.add("added " + event.getFileElement().getName());
		}

		public void fileRemoved(FileRemovedEvent event) {
			events.add("removed " + event.getFileElement().getName());
		}

		public void fileModified(FileModifiedEvent event) {
			events.add("modified " + event.getFileElement().getName());
		}

		public void ioErrorRaised(IoErrorRaisedEvent event) {
			events.add("error " + event.getIoException().getMessage());
		}

		public void ioErrorCeased(IoErrorCeasedEvent event) {
			events.add("error ceased");
		}

		public void initialContent(InitialContentEvent event) {
			events.add("initial content");
		}
	}

	private DirectoryPoller start(boolean initialFilesAdded) {
		DirectoryPollerBuilder builder = DirectoryPoller.newBuilder().addPolledDirectory(directory)
				.addListener(new Recorder()).setThreadName("testPoll").setDefaultFileFilter(new RegexFileFilter(".*\\.txt"))
				.setPollingInterval(20, TimeUnit.MILLISECONDS);
		if (initialFilesAdded) {
			builder.enableFileAddedEventsForInitialContent();
		}
		return builder.start();
	}

	private String next() throws InterruptedException {
		return events.poll(5, TimeUnit.SECONDS);
	}

	@Test
	void reportsAddedModifiedAndRemovedFilesThatTheFilterLetsThrough() throws Exception {
		folder.put("old.txt", 1L);
		DirectoryPoller poller = start(false);
		assertEquals("initial content", next());

		folder.put("new.txt", 2L);
		folder.put("new.csv", 2L);
		assertEquals("added new.txt", next());
		folder.put("old.txt", 3L);
		assertEquals("modified old.txt", next());
		folder.remove("old.txt");
		assertEquals("removed old.txt", next());

		poller.stop();
		assertTrue(poller.isTerminated());
		folder.put("late.txt", 4L);
		Thread.sleep(100);
		assertNull(events.poll());
	}

	@Test
	void raisesAnIoErrorOnceAndCeasesItWhenTheListingWorksAgain() throws Exception {
		failing = true;
		DirectoryPoller poller = start(true);
		assertEquals("error unreachable", next());
		Thread.sleep(100);
		assertNull(events.poll());

		folder.put("first.txt", 1L);
		failing = false;
		assertEquals("error ceased", next());
		// The first listing that works is the initial content, reported as added when enabled.
		assertEquals(Set.of("added first.txt", "initial content"), Set.of(next(), next()));
		poller.stop();
	}
}
