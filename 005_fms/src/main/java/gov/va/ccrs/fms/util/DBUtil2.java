package gov.va.ccrs.fms.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.FileWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

/**
 * Runs SQL Server stored procedures and writes their rows to dated text files. Settings come from
 * propConf once a getReports overload has been given a config; until then they come from
 * PropertiesHelper.
 */
public class DBUtil2 {
	/**
	 * Set only by getReports when it receives a non-null conf. A later call with null keeps the
	 * earlier value.
	 */
	private static CcrsConfigProperties propConf = null;

	public static Connection getSQLConnection() throws Exception {
		String connectionURL = null;

		if (propConf != null) {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			// Keys here are camel case, such as sqlServername; the PropertiesHelper branch uses
			// dotted keys, such as sql.servername.
			connectionURL = String.format("jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s",
					propConf.getProperty("sqlServername"), propConf.getProperty("sqlUsername"),
					propConf.getProperty("sqlPassword"), propConf.getProperty("sqlDatabaseName"));
		} else {
			connectionURL = String.format("jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s",
					PropertiesHelper.getProperty("sql.servername"), PropertiesHelper.getProperty("sql.username"),
					PropertiesHelper.getProperty("sql.password"), PropertiesHelper.getProperty("sql.databaseName"));
		}

		return DriverManager.getConnection(connectionURL);

	}

	public static String getDBValue(ResultSet rec, String fieldName) throws Exception {
		// A SQL NULL becomes an empty string, so the output never contains the text "null".
		return (rec.getString(fieldName) != null ? rec.getString(fieldName) : "");
	}

	/**
	 * Appending "" adds nothing, so column values sit side by side with no separator. Any layout
	 * must come from the procedure's own values.
	 */
	public static String addDetailLines(ResultSetMetaData rsmd, ResultSet rec) throws Exception {
		StringBuilder sBuffer = new StringBuilder();
		int columnCount = rsmd.getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			// Values are read by column name. When two columns share a name, getString returns the
			// first of them.
			String columnName = rsmd.getColumnName(i);
			String dbValue = getDBValue(rec, columnName);
			sBuffer.append(dbValue).append("");
		}
		return sBuffer.toString();
	}

	public static String buildFileName(String fileName) throws Exception {
		// With filePath D and property value P for the key, the result is D/P followed by MMddyyyy
		// and ".txt". Every run on the same day uses the same file.
		String dateStamp = new SimpleDateFormat("MMddyyyy").format(new Date());
		String path = null;
		if (propConf != null) {
			// fileName is a property key, not a file name. A missing key makes the name begin with
			// "null".
			path = String.format("%s/%s", propConf.getProperty("filePath"),
					propConf.getProperty(fileName) + dateStamp + ".txt");
		} else {
			path = String.format("%s/%s", PropertiesHelper.getProperty("filePath"),
					PropertiesHelper.getProperty(fileName) + dateStamp + ".txt");
		}

		return path;
	}

	/** This function executes the Stored Procedure and returns Result Set */
	public static ResultSet getData(String storedProcName) throws Exception {
		// Declare local variables
		Connection connect = null;
		CallableStatement callableStatement = null;

		connect = getSQLConnection();

		// Build the procedure call statement
		String procedureCall = "{call [dbo].[" + storedProcName + "]}";
		// The name is placed inside brackets, so it must be a bare procedure name.
		callableStatement = connect.prepareCall(procedureCall);

		// Execute Stored Procedure and return its first result set, if any
		try {
			if (callableStatement.execute()) {
				// Only the first result set is returned. The statement and connection stay open so the
				// caller can read it.
				return callableStatement.getResultSet();

			}
		} catch (SQLException e) {
			connect.close();
			throw e;
		}
		// Null when the first result is an update count; nobody else can close them then.
		callableStatement.close();
		connect.close();
		return null;
	}

	/* The below function is to get the prepared callable statement for the passed Stored Procedure name */
	public static CallableStatement getCallableStatement(String storedProcName) throws Exception {
		// Declare local variables
		Connection connect = null;
		CallableStatement callableStatement = null;

		connect = getSQLConnection();

		// Build the procedure call statement
		String procedureCall = "{call [dbo].[" + storedProcName + "]}";
		// The caller owns this statement and its connection.
		callableStatement = connect.prepareCall(procedureCall);

		// Return callable statement
		return callableStatement;
	}

	/* This function calls getReport to get the report and write it to the file */
	public static void getReports(String storedProcName, String fileName, CcrsConfigProperties conf) throws Exception {
		ResultSet rec1 = null; // resultsets selected after executing procedure
		ResultSet rec2 = null;

		Connection connect = null;
		CallableStatement callableStatement = null;

		if (conf != null) {
			// Kept for getSQLConnection and buildFileName in this and later calls.
			propConf = conf;
		}

		try {
			LogHelper.Log(Level.INFO, "Getting Report Data");
			connect = getSQLConnection();

			// Build the procedure call statement
			String procedureCall = "{call [dbo].[" + storedProcName + "]}";
			callableStatement = connect.prepareCall(procedureCall);
			if (callableStatement == null) {
				return;
			}

			// The first result set overwrites the day's file. Rows from a second result set are
			// appended after it.
			rec1 = callableStatement.executeQuery();

			// check if we have results
			if (rec1 != null) {
				// write the first resultset to the file
				getReport(rec1, fileName, false);

				// Close resultset
				try {
					rec1.close();
				} catch (SQLException e) {
					LogHelper.Log(Level.ERROR, e);
					throw new SQLException(e);
				}

				// append the next resultset to the same file
				if (callableStatement.getMoreResults()) {
					// Get Resultset
					rec2 = callableStatement.getResultSet();

					// Check for blank resultset
					if (rec2.isBeforeFirst()) { // if data exist then
						// isBeforeFirst is true only when rows exist. getReport reads every
						// remaining row, so the loop below normally finds none.
						getReport(rec2, fileName, true);

						// Loop for each record from second resultset and write
						// to output
						while (rec2.next()) {
							getReport(rec2, fileName, true);
						}
					}

				}
			}
			// No records were returned - error encountered
			else {
				LogHelper.Log(Level.ERROR, "No records found after executing procedure " + storedProcName);
			}

		} catch (Exception e) {
			// On failure the error is rethrown with the original as its cause.
			LogHelper.Log(Level.ERROR, e);
			throw new Exception(e);
		} finally {
			// The statement is closed, then the connection, on every path.
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (SQLException e1) {
				LogHelper.Log(Level.ERROR, e1);
			}
			try {
				if (connect != null) {
					connect.close();
				}
			} catch (SQLException e1) {
				LogHelper.Log(Level.ERROR, e1);
			}
		}

	}

	/*
	 * The below function retrieves the ResultSets from the input prepared statement executed and writes. This function
	 * writes multiple resultsets into the files with user provided names.
	 */
	public static void getReports(CallableStatement callableStatement, String fileName1, String fileName2)
			throws SQLException, Exception {
		ResultSet rec1 = null;
		ResultSet rec2 = null;

		// A null statement is ignored. The caller keeps ownership and closes it.
		if (callableStatement != null) {
			// Call the procedure
			callableStatement.execute();
			rec1 = callableStatement.getResultSet();

			// write the first resultset to the first file
			getReport(rec1, fileName1);
			try {
				rec1.close();
			} catch (SQLException e) {
				LogHelper.Log(Level.ERROR, e);
				throw new SQLException(e);
			}

			// get second resultset
			if (callableStatement.getMoreResults()) {
				// Get Resultset
				rec2 = callableStatement.getResultSet();

				// getReport writes every row, appended to the second file.
				if (rec2.isBeforeFirst()) {
					getReport(rec2, fileName2, true);
				}
				try {
					rec2.close();
				} catch (SQLException e) {
					LogHelper.Log(Level.ERROR, e);
					throw new SQLException(e);
				}
			}

		}

	}

	/* This function writes the report data into the specified files */
	public static void getReport(ResultSet rec, String fileName) throws Exception {
		try {
			ResultSetMetaData rsmd = rec.getMetaData();

			if (rec != null) {
				// The file is opened without append, so an existing file for the day is truncated.
				String builtFileName = buildFileName(fileName);
				LogHelper.Log(Level.INFO, "Writing Report data to file  " + builtFileName);
				// Open file for output
				try (FileWriter writer = new FileWriter(builtFileName, false)) {
					// Each row becomes one line ending in CRLF, whatever the platform.
					while (rec != null && rec.next()) {

						// Write the record
						writer.append(addDetailLines(rsmd, rec));

						// Create new Line
						writer.write("\r\n");
					}
				}
			}
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
			throw new Exception(e);
		}

	}

	/*
	 * This function writes the first resultset into the first file and appends the second resultset to the second file.
	 */
	public static void getReports(String storedProcName, String fileName1, String fileName2, CcrsConfigProperties conf)
			throws Exception {
		ResultSet rec1 = null; // resultsets selected after executing procedure
		ResultSet rec2 = null;
		Connection connect = null;
		CallableStatement callableStatement = null;

		if (conf != null) {
			propConf = conf;
		}

		try {
			connect = getSQLConnection();

			// Build the procedure call statement
			String procedureCall = "{call [dbo].[" + storedProcName + "]}";
			callableStatement = connect.prepareCall(procedureCall);
			if (callableStatement == null) {
				return;
			}
			// Call the procedure
			rec1 = callableStatement.executeQuery();

			// Unlike the single-file overload, a null first result here is an error.
			if (rec1 == null) {
				LogHelper.Log(Level.ERROR, "Inside getReports, no data found");
				throw new Exception("Inside getReports, no data found");
			}

			// write the first resultset to the first file
			getReport(rec1, fileName1);

			// Close resultset
			try {
				rec1.close();
			} catch (SQLException e) {
				LogHelper.Log(Level.ERROR, e);
				throw new SQLException(e);
			}

			// get second resultset
			if (callableStatement.getMoreResults()) {

				// Get Resultset
				rec2 = callableStatement.getResultSet();

				if (rec2.isBeforeFirst()) { // if data exists then
					getReport(rec2, fileName2, true);

					// Loop for each record from second resultset and write to
					// output
					while (rec2.next()) {
						getReport(rec2, fileName2, true);
					}
				} else {
					if (rec2.getType() != ResultSet.TYPE_FORWARD_ONLY && rec2.first()) {
						getReport(rec2, fileName2, true);

						// Loop for each record from second resultset and write
						// to output
						while (rec2.next()) {
							getReport(rec2, fileName2, true);
						}
					}

					// Close resultset
					try {
						rec2.close();
					} catch (SQLException e) {
						LogHelper.Log(Level.ERROR, e);
						throw new SQLException(e);
					}

				}
			}
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
			throw new Exception(e);
		} finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (SQLException e1) {
				LogHelper.Log(Level.ERROR, e1);
			}
			try {
				if (connect != null) {
					connect.close();
				}
			} catch (SQLException e1) {
				LogHelper.Log(Level.ERROR, e1);
			}
		}

	}

	/*
	 * This function writes into the filename passed as parameter. This function appends the data into the file passed as
	 * parameter if the third parameter is true else it overwrites the file
	 */
	public static void getReport(ResultSet rec, String fileName, boolean append) throws Exception {

		// With append true, rows are added to the existing dated file; with false, the file is
		// truncated first. Reading starts at the row after the cursor's current position.
		try {
			ResultSetMetaData rsmd = rec.getMetaData();

			if (rec != null) {
				// Open file for output
				try (FileWriter writer = new FileWriter(buildFileName(fileName), append)) {
					while (rec != null && rec.next()) {

						// Write the record
						writer.append(addDetailLines(rsmd, rec));

						// Create new Line
						writer.write("\r\n");
					}

				}

			}

		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
			throw new Exception(e);
		}

	}

	/* This function gets the report for the passed procedure name and write to the passed filename. */
	public static void getReport(String storedProcName, String fileName) throws Exception {

		// Only the first result set is written. If the procedure returns an update count first, no
		// file is opened.
		ResultSet rec = null;
		try {
			// Obtain the Resultset from the Util module.
			rec = getData(storedProcName);

			// if data exists in resultset then
			if (rec != null) {
				// Get MetaData from the Resultset
				ResultSetMetaData rsmd = rec.getMetaData();

				// Open file for output
				try (FileWriter writer = new FileWriter(buildFileName(fileName), false)) {
					while (rec != null && rec.next()) {

						// Write the record
						writer.append(addDetailLines(rsmd, rec));

						// Create new Line
						writer.write("\r\n");
					}

				}

			}

		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
			throw new Exception(e);
		} finally {
			// Closing the connection of getData closes its statement and result set.
			if (rec != null) {
				rec.getStatement().getConnection().close();
			}
		}

	}

}
