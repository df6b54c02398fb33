/*
 * Builds a reports database through the sqlserver URL, with a table and a dbo.Build_FMS_Report
 * alias that returns two rows. It then checks that DBUtil writes them as a dated FMS_ file, only
 * logs a missing procedure or an unreachable server, and closes every connection it opens.
 */
package gov.va.ccrs.helpers;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DBUtilTest {

	@Test
	void writesTheReportOfTheConfiguredServerAndOnlyLogsAMissingProcedure() throws Exception {
		System.setProperty("sqlserver.standin.url", "jdbc:h2:mem:");
		// The database is made with the configured password, which DBUtil must then send.
		try (Connection connection = DriverManager.getConnection("jdbc:sqlserver://localhost;databaseName=reports", "sa", "ccrs");
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE SCHEMA dbo");
			statement.execute("CREATE TABLE dbo.ROWS_OF_REPORT (ID INT, CODE VARCHAR(3), NOTE VARCHAR(5))");
			statement.execute("INSERT INTO dbo.ROWS_OF_REPORT VALUES (1, 'A', 'one'), (2, 'B', NULL)");
			// H2's CREATE ALIAS compiles the quoted Java as the procedure body, so calling it
			// returns CODE and NOTE ordered by ID.
			statement.execute("CREATE ALIAS dbo.Build_FMS_Report AS 'java.sql.ResultSet build(java.sql.Connection c)"
					+ " throws java.sql.SQLException { return c.createStatement().executeQuery("
					+ "\"SELECT CODE, NOTE FROM dbo.ROWS_OF_REPORT ORDER BY ID\"); }'");
		}
		// The name is FMS_ plus today's date as MMddyyyy, so the run assumes it doesn't cross
		// midnight.
		Path report = Files.createDirectories(Paths.get("target/test-work/logs"))
				.resolve("FMS_" + new SimpleDateFormat("MMddyyyy").format(new Date()) + ".txt");
		Files.deleteIfExists(report);

		// A call to a procedure that doesn't exist must not throw and must leave no file behind.
		DBUtil.getReport("Build_Missing_Report", "FMSCombined");
		assertFalse(Files.exists(report));

		DBUtil.getReport("Build_FMS_Report", "FMSCombined");
		// Columns are joined with no separator and a null NOTE adds nothing, giving "Aone" and
		// "B", each ended by CRLF.
		assertEquals("Aone\r\nB\r\n", Files.readString(report));
		// Calling getReports with one or two keys leaves the same content, so the file is
		// replaced, not appended to.
		DBUtil.getReports("Build_FMS_Report", "FMSCombined");
		DBUtil.getReports("Build_FMS_Report", "FMSCombined", "FMSCombined");
		assertEquals("Aone\r\nB\r\n", Files.readString(report));

		// Every connection that the reports opened is closed again: only this one is left.
		try (Connection connection = DriverManager.getConnection("jdbc:sqlserver://localhost;databaseName=reports", "sa", "ccrs");
				ResultSet sessions = connection.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
			sessions.next();
			assertEquals(1, sessions.getInt(1));
		}

		// A server that can't be reached is only logged.
		System.setProperty("sqlserver.standin.url", "jdbc:unreachable:");
		// The short login timeout keeps the failed connection attempts below from waiting long.
		DriverManager.setLoginTimeout(1);
		assertDoesNotThrow(() -> DBUtil.getReports("Build_FMS_Report", "FMSCombined"));
		assertDoesNotThrow(() -> DBUtil.getReports("Build_FMS_Report", "FMSCombined", "FMSCombined"));
	}
}
