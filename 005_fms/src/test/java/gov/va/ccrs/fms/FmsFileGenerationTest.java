/*
 * Tests the FMS report job against an in-memory H2 database that the two system properties set up
 * from config/fms-report.sql. The jdbc:sqlserver connections below really reach H2, as the CREATE
 * ALIAS and INFORMATION_SCHEMA checks show. The tests cover four paths: main reading
 * config.properties, run with a ReportSettings map, the DBUtil2 report overloads, and a run whose
 * database lacks the procedure. Only main is given an order; the other tests follow it in no fixed
 * order. Report files are named from a prefix plus today's date, and every written row ends with
 * CRLF.
 */
package gov.va.ccrs.fms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.fms.util.DBUtil2;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;
import gov.va.ccrs.stubs.MailServerProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// DBUtil2 keeps the settings of the first run that has some, so main, which reads config.properties, goes first.
@TestMethodOrder(OrderAnnotation.class)
class FmsFileGenerationTest {

	/**
	 * Month, day and four-digit year with no separators, the form the report file names use, so
	 * each expected name is a prefix, eight digits and .txt.
	 */
	private static final String TODAY = new SimpleDateFormat("MMddyyyy").format(new Date());

	/**
	 * Runs once before any test. Every job, DBUtil2 call and DriverManager connection in this
	 * class therefore opens an in-memory H2 database with the FMS report script loaded.
	 */
	@BeforeAll
	static void sqlServerStandIn() {
		System.setProperty("sqlserver.standin.url", "jdbc:h2:mem:");
		System.setProperty("sqlserver.standin.script", "config/fms-report.sql");
	}

	@Test
	@Order(1)
	void mainWritesOneCrlfLinePerRowOfTheProcedure() throws Exception {
		// A report left by an earlier build is deleted first, so the assertion reads only what
		// this main call writes.
		Path report = Files.createDirectories(Paths.get("target/test-work/reports")).resolve("FMS_" + TODAY + ".txt");
		Files.deleteIfExists(report);

		FmsFileGeneration.main(new String[0]);

		// A SQL NULL is written as nothing.
		assertEquals("HDR589000000012500\r\nDTL589000000010000\r\nDTL000000002500\r\n", Files.readString(report));
	}

	@Test
	void runWritesTheReportOfItsSettingsAndMailsTheNoticeForVa() throws Exception {
		Path folder = Files.createDirectories(Paths.get("target/test-work/run"));
		// The mail server listens on two ports with the user name and password the settings use;
		// ReportSettings sends to the second one, 13465. Try-with-resources stops it even when an
		// assertion fails.
		try (MailServerProcess mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs")) {
			// The settings pick the fmsrun database and the test folder, so the report is written
			// where the next assertion reads it.
			assertEquals("Completed", new FmsFileGeneration().run(new String[] {"va-test", "instance"},
					new ReportSettings("fmsrun", folder.toString())));

			assertTrue(Files.readString(folder.resolve("FMS_" + TODAY + ".txt")).startsWith("HDR589000000012500\r\n"));
			// Waits for two deliveries and checks only the first one's subject and sender.
			List<String> received = mail.awaitReceived(2);
			assertEquals(2, received.size());
			assertTrue(received.get(0).startsWith("Received: subject [Report generated] from [ccrs@localhost]"));
		}
	}

	@Test
	void eachReportOverloadClosesItsConnectionAndRunsTheProcedureOnce() throws Exception {
		Path folder = Files.createDirectories(Paths.get("target/test-work/overloads"));
		ReportSettings settings = new ReportSettings("overloads", folder.toString());
		// The test keeps this session open on the overloads database, the one the settings name,
		// so the table and alias it creates are what the DBUtil2 calls see.
		try (Connection connection = DriverManager.getConnection("jdbc:sqlserver://localhost;databaseName=overloads", "sa", "ccrs");
				Statement statement = connection.createStatement()) {
			// Counts its runs; H2 also calls it with a column-list connection to learn its columns.
			statement.execute("CREATE TABLE dbo.CALLS (N INT)");
			statement.execute("INSERT INTO dbo.CALLS VALUES (0)");
			statement.execute("CREATE ALIAS dbo.Count_Calls AS 'java.sql.ResultSet count(java.sql.Connection c) throws java.sql.SQLException {"
					+ " if (!c.getMetaData().getURL().startsWith(\"jdbc:columnlist:\")) c.createStatement().execute(\"UPDATE dbo.CALLS SET N = N + 1\");"
					+ " return c.createStatement().executeQuery(\"SELECT N FROM dbo.CALLS\"); }'");

			DBUtil2.getReports("Build_FMS_Report", "FMSCombined", settings);
			DBUtil2.getReports("Build_FMS_Report", "FMSCombined", "FMSCombined", settings);
			DBUtil2.getReport("Build_FMS_Report", "FMSCombined");
			CallableStatement call = DBUtil2.getCallableStatement("Count_Calls");
			DBUtil2.getReports(call, "FMSCombined", "FMSCombined");
			// getCallableStatement leaves its connection with the caller, so the test closes it;
			// otherwise the session count below would be 2.
			call.getConnection().close();

			// The last report written holds N from Count_Calls. N starts at 0, so 1 proves that
			// the callable overload executed the procedure exactly once; a second run would have
			// written 2.
			assertEquals("1\r\n", Files.readString(folder.resolve("FMS_" + TODAY + ".txt")));
			ResultSet sessions = statement.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
			sessions.next();
			// The single remaining session is the test's own, which shows each getReports and
			// getReport overload closed the connection it opened.
			assertEquals(1, sessions.getInt(1));
		}
	}

	@Test
	void aMissingProcedureReachesTheCallerWithCodeMinusOne() {
		// The database of this run has no procedure.
		System.clearProperty("sqlserver.standin.script");
		try {
			CcrsInterfaceExecutionException failure = assertThrows(CcrsInterfaceExecutionException.class,
					() -> new FmsFileGeneration().run(new String[] {"test"}, new ReportSettings("empty", "target")));
			// The failure keeps code -1, the same code the FTP transfer jobs give every failure.
			assertEquals(-1, failure.getCode());
		} finally {
			// Restored in finally so tests that run later still get the report script, even when
			// the assertion fails.
			System.setProperty("sqlserver.standin.script", "config/fms-report.sql");
		}
	}
}
