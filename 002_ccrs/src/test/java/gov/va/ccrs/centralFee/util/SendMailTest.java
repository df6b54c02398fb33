/*
 * Sends mail through SendMail three ways: the configured message from main, the one built from a
 * settings object, and an explicit Email. Each must reach the server named by the settings in
 * force.
 */
package gov.va.ccrs.centralFee.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.va.ccrs.centralFee.ReportSettings;
import gov.va.ccrs.main.Email;
import gov.va.ccrs.stubs.MailServerProcess;

import java.util.List;

import org.junit.jupiter.api.Test;

class SendMailTest {

	@Test
	void sendsTheConfiguredMessageThenTheOneOfASettingsObject() throws Exception {
		try (MailServerProcess mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs");
				MailServerProcess other = new MailServerProcess(12526, 14465, "ccrs", "ccrs")) {
			SendMail.main(new String[0]);
			// The settings object names another server, which the next messages must reach.
			ReportSettings settings = new ReportSettings("target");
			// Both the SMTP port and the socket factory port are moved to the second server.
			settings.put("mailSmtpPort", "14465");
			settings.put("mailSmtpSocketFactoryPort", "14465");
			SendMail.withConfigObject(settings);
			SendMail.notifyEmail();
			// An Email's own CC is sent, though the settings name none.
			Email email = new Email();
			email.setUserName("ccrs");
			email.setPassword("ccrs");
			email.setFrom("ccrs@localhost");
			email.setTo("fee.office@localhost");
			email.setToCC("supervisor@localhost");
			email.setSubject("Upload");
			email.setBodyText("Uploaded.");
			// notifyEmail(email) takes recipients and text from the Email but still reaches the
			// server chosen by withConfigObject.
			SendMail.notifyEmail(email);

			// Only one message reaches the first server, because main's settings name no cc.
			assertEquals(List.of("Received: subject [Central Fee report] from [ccrs@localhost] to [fee.office@localhost] cc null"
					+ " text [The Central Fee report file was generated.]"), mail.awaitReceived(1));
			// Four lines: each of the two later messages goes to a to and a cc recipient.
			List<String> received = other.awaitReceived(4);
			assertEquals(2, received.stream().filter(line -> line.equals("Received: subject [Report generated] from [ccrs@localhost]"
					+ " to [report.office@localhost] cc [supervisor@localhost] text [The report file was generated.]")).count());
			assertEquals(2, received.stream().filter(line -> line.equals("Received: subject [Upload] from [ccrs@localhost]"
					+ " to [fee.office@localhost] cc [supervisor@localhost] text [Uploaded.]")).count());
		}
	}
}
