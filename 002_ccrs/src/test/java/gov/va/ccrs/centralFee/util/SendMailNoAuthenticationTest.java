/*
 * Runs SendMailNoAuthentication's main with its configured settings against a local mail server on
 * ports 12525 and 13465 and checks the one message received, including that it has no cc.
 */
package gov.va.ccrs.centralFee.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.va.ccrs.stubs.MailServerProcess;

import java.util.List;

import org.junit.jupiter.api.Test;

class SendMailNoAuthenticationTest {

	@Test
	void sendsTheConfiguredMessageOverSsl() throws Exception {
		try (MailServerProcess mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs")) {
			SendMailNoAuthentication.main(new String[0]);

			assertEquals(List.of("Received: subject [Central Fee report] from [ccrs@localhost] to [fee.office@localhost]"
					+ " cc null text [The Central Fee report file was generated.]"), mail.awaitReceived(1));
		}
	}
}
