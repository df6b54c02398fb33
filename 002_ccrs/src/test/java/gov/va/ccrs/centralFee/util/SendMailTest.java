package gov.va.ccrs.centralFee.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.va.ccrs.centralFee.ReportSettings;
import gov.va.ccrs.stubs.MailServerProcess;

import java.util.List;

import org.junit.jupiter.api.Test;

class SendMailTest {

	@Test
	void sendsTheConfiguredMessageThenTheOneOfASettingsObject() throws Exception {
		try (MailServerProcess mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs")) {
			SendMail.main(new String[0]);
			SendMail.withConfigObject(new ReportSettings("target"));
			SendMail.notifyEmail();

			List<String> received = mail.awaitReceived(3);
			assertEquals(List.of(
					"Received: subject [Central Fee report] from [ccrs@localhost] to [fee.office@localhost] cc null"
							+ " text [The Central Fee report file was generated.]",
					"Received: subject [Report generated] from [ccrs@localhost] to [report.office@localhost]"
							+ " cc [supervisor@localhost] text [The report file was generated.]",
					"Received: subject [Report generated] from [ccrs@localhost] to [report.office@localhost]"
							+ " cc [supervisor@localhost] text [The report file was generated.]"), received);
		}
	}
}
