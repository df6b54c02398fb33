/*
 * Starts a mail server on two ports, runs SendMailNoAuthentication.main with no arguments and
 * expects exactly one delivery carrying the FMS subject, sender, recipient and text, with no cc.
 */
package gov.va.ccrs.fms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.va.ccrs.stubs.MailServerProcess;

import java.util.List;

import org.junit.jupiter.api.Test;

class SendMailNoAuthenticationTest {

	@Test
	void sendsTheConfiguredMessageOverSsl() throws Exception {
		try (MailServerProcess mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs")) {
			SendMailNoAuthentication.main(new String[0]);

			assertEquals(List.of("Received: subject [FMS report] from [ccrs@localhost] to [fms.office@localhost]"
					+ " cc null text [The FMS report file was generated.]"), mail.awaitReceived(1));
		}
	}
}
