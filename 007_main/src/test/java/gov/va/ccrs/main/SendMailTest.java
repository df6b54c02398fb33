/*
 * Starts a MailServerProcess with the user ccrs, lets SendMail.main send the configured message,
 * then sends an Email that carries those credentials through notifyEmail and checks what the
 * server records.
 */
package gov.va.ccrs.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.stubs.MailServerProcess;

import java.util.List;

import org.junit.jupiter.api.Test;

class SendMailTest {

	@Test
	void sendsTheConfiguredMessageOverSslWithAuthentication() throws Exception {
		try (MailServerProcess mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs")) {
			SendMail.main(new String[0]);

			// One copy per recipient: to, cc and bcc.
			List<String> received = mail.awaitReceived(3);
			assertEquals(3, received.size());
			// The recorded text names to and cc only; the bcc copy is counted among the 3 but not
			// named.
			assertEquals("Received: subject [CCRS notice] from [ccrs@localhost] to [fee.office@localhost]"
					+ " cc [supervisor@localhost] text [The CCRS files were transferred.]", received.get(0));

			// An Email without CC and BCC goes to its own recipient only, whatever the settings name.
			Email email = new Email();
			email.setUserName("ccrs");
			email.setPassword("ccrs");
			email.setFrom("ccrs@localhost");
			email.setTo("fee.office@localhost");
			email.setSubject("Upload");
			email.setBodyText("Uploaded.");
			SendMail.notifyEmail(email);
			// The total grows to 4: the 3 copies from main and this single one.
			received = mail.awaitReceived(4);
			assertEquals(4, received.size());
			assertTrue(received.contains(
					"Received: subject [Upload] from [ccrs@localhost] to [fee.office@localhost] cc null text [Uploaded.]"), received.toString());
		}
	}
}
