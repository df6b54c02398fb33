/*
 * Starts a MailServerProcess, lets SendMailNoAuthentication.main send the configured message, then
 * sends an Email that has no credentials through notifyEmail. The mail server stays open for both
 * sends.
 */
package gov.va.ccrs.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.stubs.MailServerProcess;

import java.util.List;

import org.junit.jupiter.api.Test;

class SendMailNoAuthenticationTest {

	@Test
	void sendsTheConfiguredMessageToLocalhostPort25() throws Exception {
		try (MailServerProcess mail = new MailServerProcess(25, 13465, "ccrs", "ccrs")) {
			SendMailNoAuthentication.main(new String[0]);

			List<String> received = mail.awaitReceived(3);
			assertEquals(3, received.size());
			assertTrue(received.get(0).startsWith("Received: subject [CCRS notice] from [ccrs@localhost]"));

			// An Email without CC and BCC goes to its own recipient only, whatever the settings name.
			Email email = new Email();
			email.setFrom("ccrs@localhost");
			email.setTo("fee.office@localhost");
			email.setSubject("Upload");
			email.setBodyText("Uploaded.");
			SendMailNoAuthentication.notifyEmail(email);
			// awaitReceived counts every message so far: the 3 copies from main plus this 1 give
			// 4.
			received = mail.awaitReceived(4);
			assertEquals(4, received.size());
			assertTrue(received.contains(
					"Received: subject [Upload] from [ccrs@localhost] to [fee.office@localhost] cc null text [Uploaded.]"), received.toString());
		}
	}
}
