package gov.va.ccrs.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
			assertEquals("Received: subject [CCRS notice] from [ccrs@localhost] to [fee.office@localhost]"
					+ " cc [supervisor@localhost] text [The CCRS files were transferred.]", received.get(0));
		}
	}
}
