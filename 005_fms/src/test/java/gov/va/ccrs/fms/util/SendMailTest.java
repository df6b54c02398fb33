/*
 * Checks that SendMail sends first with the settings main reads and then, after withConfigObject,
 * with those of a ReportSettings map. Two mail servers listen on different ports. The map's SMTP
 * ports are moved to the second server's 14465, so each server must receive exactly its own
 * message.
 */
package gov.va.ccrs.fms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.va.ccrs.fms.ReportSettings;
import gov.va.ccrs.stubs.MailServerProcess;

import java.util.List;

import org.junit.jupiter.api.Test;

class SendMailTest {

	@Test
	void sendsTheConfiguredMessageThenTheOneOfASettingsObject() throws Exception {
		try (MailServerProcess mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs");
				MailServerProcess other = new MailServerProcess(12526, 14465, "ccrs", "ccrs")) {
			SendMail.main(new String[0]);
			// The settings object names another server, which the next message must reach.
			ReportSettings settings = new ReportSettings("fms", "target");
			// Both port keys are changed together; the settings carry the same port under
			// mailSmtpPort and mailSmtpSocketFactoryPort.
			settings.put("mailSmtpPort", "14465");
			settings.put("mailSmtpSocketFactoryPort", "14465");
			// Must come before notifyEmail, whose message the assertion on the other server
			// expects.
			SendMail.withConfigObject(settings);
			SendMail.notifyEmail();

			assertEquals(List.of("Received: subject [FMS report] from [ccrs@localhost] to [fms.office@localhost] cc null"
					+ " text [The FMS report file was generated.]"), mail.awaitReceived(1));
			assertEquals(List.of("Received: subject [Report generated] from [ccrs@localhost] to [report.office@localhost] cc null"
					+ " text [The report file was generated.]"), other.awaitReceived(1));
		}
	}
}
