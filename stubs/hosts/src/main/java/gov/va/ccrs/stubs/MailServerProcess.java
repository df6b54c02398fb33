package gov.va.ccrs.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the mail stand-in in a JVM of its own, for the tests of the mail senders: GreenMail and a
 * sender that authenticates cannot share javax.mail's JVM-wide default session. Collects the
 * "Received:" lines that the stand-in prints.
 */
public class MailServerProcess implements AutoCloseable {

	private final Process process;
	private final List<String> received = new CopyOnWriteArrayList<>();

	public MailServerProcess(int smtpPort, int smtpsPort, String user, String password) throws Exception {
		process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), MailServerStandIn.class.getName(), String.valueOf(smtpPort),
				String.valueOf(smtpsPort), user, password).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = output.readLine()) != null && !line.startsWith("Mail server stand-in")) {
			System.out.println(line);
		}
		if (line == null) {
			throw new IllegalStateException("The mail server stand-in did not start");
		}
		Thread reader = new Thread(() -> {
			try {
				for (String next; (next = output.readLine()) != null;) {
					if (next.startsWith("Received: ")) {
						received.add(next);
					}
				}
			} catch (Exception e) {
				// the process ended
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Waits up to ten seconds for count copies, and returns the lines of all received so far.
	 */
	public List<String> awaitReceived(int count) throws InterruptedException {
		for (int i = 0; i < 100 && received.size() < count; i++) {
			Thread.sleep(100);
		}
		return new ArrayList<>(received);
	}

	@Override
	public void close() {
		process.destroy();
	}
}
