/*
 * Runs CentralFeeFileGeneration against an in-memory database chosen through system properties and
 * a local mail server. It then checks the dated report file, that the job's connection was closed,
 * and that the notice was mailed.
 */
package gov.va.ccrs.centralFee.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.centralFee.ReportSettings;
import gov.va.ccrs.stubs.MailServerProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class CentralFeeFileGenerationTest {

	@Test
	void writesTheCentralFeeReportAndMailsTheNoticeForVa() throws Exception {
		// These properties choose the database that the sqlserver URLs reach, so they must be set
		// before any connection opens.
		System.setProperty("sqlserver.standin.url", "jdbc:h2:mem:");
		System.setProperty("sqlserver.standin.script", "config/central-fee-report.sql");
		Path folder = Files.createDirectories(Paths.get("target/test-work/reports"));
		// The name is the CentralFeeCombined prefix plus today's date as MMddyyyy and .txt.
		Path report = folder.resolve("CentralFee_" + new SimpleDateFormat("MMddyyyy").format(new Date()) + ".txt");
		// Deleting first keeps a file from an earlier run from passing the check.
		Files.deleteIfExists(report);
		try (MailServerProcess mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs")) {
			// The first argument starts with "va", so the job also sends the notice.
			assertEquals("Completed", new CentralFeeFileGeneration().run(new String[] {"va-test", "instance"},
					new ReportSettings(folder.toString())));

			// Each row ends with CRLF whatever the platform.
			assertEquals("C000000001V000420000015000\r\nC0000000020000002000\r\n", Files.readString(report));
			// The report's connection is closed again: only this one is left.
			try (Connection connection = DriverManager.getConnection("jdbc:sqlserver://localhost;databaseName=centralfee", "sa", "ccrs");
					ResultSet sessions = connection.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
				sessions.next();
				assertEquals(1, sessions.getInt(1));
			}
			// Two received lines are expected for the one notice, which names both a to and a cc
			// address.
			List<String> received = mail.awaitReceived(2);
			assertEquals(2, received.size());
			assertTrue(received.get(0).startsWith("Received: subject [Report generated] from [ccrs@localhost]"));
		}
	}
}
