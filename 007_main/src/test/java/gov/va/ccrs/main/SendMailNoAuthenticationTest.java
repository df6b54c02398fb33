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
		}
	}
}
