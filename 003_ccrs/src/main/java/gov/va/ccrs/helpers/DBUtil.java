/*
 * Runs stored procedures on SQL Server and writes their rows to text report files named from
 * configuration and the current date. getSQLConnection opens a new connection on each call.
 * getData and getCallableStatement hand that open connection to the caller, while the getReports
 * overloads and getReport(String, String) close what they open. Each row becomes one
 * CRLF-terminated line of its column values, built by addDetailLines and getDBValue. A first
 * result set overwrites its file and a second one is appended.
 */
package gov.va.ccrs.helpers;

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

public class DBUtil {

    /**
     * The user name and password are placed inside the JDBC URL, so the URL string holds the
     * credentials.
     */
    public static Connection getSQLConnection() throws Exception {
        // A missing property is formatted as the text "null"; for example, no sql.databaseName
        // gives "databaseName=null".
        String connectionURL = String.format("jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s",
        		PropertiesHelper.getProperty("sql.servername"),
        		PropertiesHelper.getProperty("sql.username"),
        		PropertiesHelper.getProperty("sql.password"),
        		PropertiesHelper.getProperty("sql.databaseName"));

        return DriverManager.getConnection(connectionURL);
    }
    
	/**
	 * Maps SQL NULL to "" so that callers can concatenate without null checks.
	 */
	public static String getDBValue(ResultSet rec, String fieldName)
			throws Exception {
		return rec.getString(fieldName) == null ? "" : rec.getString(fieldName);
	}
    
    /**
     * Joins every column of the current row with no separator. For example, the values "A", NULL
     * and "7" produce "A7". JDBC column indexes start at 1.
     */
    public static String addDetailLines(ResultSetMetaData rsmd, ResultSet rec) throws Exception {
    	StringBuilder sBuffer = new StringBuilder();

    	int ColumnCount = rsmd.getColumnCount();

		for (int i = 1; i <= ColumnCount; i++) {
			// Looking up by name returns the first column with that name, so a repeated column
			// name repeats the first column's value.
			String ColumnName = rsmd.getColumnName(i);
			sBuffer.append(getDBValue(rec, ColumnName)).append("");
		}

        return sBuffer.toString();
    }

    /**
     * fileName is a property key, not a file name. The result is "<filePath>/<value of
     * key>MMddyyyy.txt", so runs on the same day resolve to the same file.
     */
    public static String buildFileName(String fileName) throws Exception {
        String dateSuffix = new SimpleDateFormat("MMddyyyy").format(new Date());
        // A key missing from configuration yields a name starting with "null", such as
        // "<filePath>/nullMMddyyyy.txt".
        String path = String.format("%s/%s", PropertiesHelper.getProperty("filePath"), PropertiesHelper.getProperty(fileName) + dateSuffix + ".txt");

        return path;
    }
    
    /**
     * Returns null when the first result is an update count and not a result set, and then closes
     * the statement and connection, as it does when the call fails. Otherwise they stay open, so
     * the returned ResultSet stays usable; the caller owns closing them.
     */
    public static ResultSet getData(String storedProcName) throws Exception {
		Connection connect = null;
		CallableStatement callableStatement = null;
		connect = getSQLConnection();		
		// The name is placed inside [dbo].[...] with no parameters, so only parameterless
		// procedures in dbo can be called this way.
		final String procedureCall = "{call [dbo].[" + storedProcName + "]}";		
        
		try {
			callableStatement = connect.prepareCall(procedureCall);
			// execute returns true only when the first result is a result set.
			if (callableStatement.execute()) {
				return callableStatement.getResultSet();
			}
		} catch (SQLException e) {
			connect.close();
			throw e;
		}

		callableStatement.close();
		connect.close();
		return null;
	}
	
	/**
	 * Returns an unexecuted statement on a new connection. The caller must execute it and close
	 * both the statement and the connection.
	 */
	public static CallableStatement getCallableStatement(String storedProcName) throws Exception {
		Connection connect = null;
		CallableStatement callableStatement = null;
		connect = getSQLConnection();		
		final String procedureCall = "{call [dbo].[" + storedProcName + "]}";		
        
		callableStatement = connect.prepareCall(procedureCall);
		return callableStatement;
	}
	
	/**
	 * The first result set is written with append false, which truncates the file. Rows from the
	 * second result set are then appended to the same file.
	 */
	public static void getReports(String storedProcName, String fileName) {
		Connection connect = null;
		CallableStatement callableStatement = null;
		try {
			connect = getSQLConnection();
			final String procedureCall = "{call [dbo].[" + storedProcName + "]}";
			callableStatement = connect.prepareCall(procedureCall);		
			if (callableStatement != null) {
				callableStatement.execute();
				
				ResultSet rec1 = callableStatement.getResultSet();
				getReport(rec1, fileName, false); 		
				try { 
					// rec1 is closed before moving on, and a failure to close it is logged without
					// stopping the second result.
					rec1.close(); 
				} catch (SQLException e) { 
					LogHelper.Log(Level.ERROR, e);
				}
				
				// getMoreResults moves to the next result and returns true only if it is a result
				// set, so an update count as second result writes nothing.
				if (callableStatement.getMoreResults()) {
					ResultSet rec2 = callableStatement.getResultSet();

					// isBeforeFirst is true only when the set has rows and none has been read yet.
					// The first getReport reads rec2 to its end, so later loop passes find no more
					// rows.
					if (rec2.isBeforeFirst()) {
						getReport(rec2, fileName, true);
			            while (rec2.next()) {
			            	getReport(rec2, fileName, true);
			            }
			        } else {
			        	// Here the set is either empty or its cursor has already moved. Only a
			        	// scrollable set can be rewound with first(), and a forward-only one
			        	// writes nothing.
			        	if (rec2.getType() != ResultSet.TYPE_FORWARD_ONLY && rec2.first()) {
			        		getReport(rec2, fileName, true);
				            while (rec2.next()) {
				            	getReport(rec2, fileName, true);
				            }
				            
				            try { 
				            	rec2.close(); 
				            } catch (SQLException e) { 
				            	LogHelper.Log(Level.ERROR, e);
				            }
			        	}
			        }					
				}				
			}
		} catch (Exception e) {			
			LogHelper.Log(Level.ERROR, e);
		} finally {
			try {
				// Statement and connection are closed in separate try blocks, so a failing
				// statement close still lets the connection close.
				if (callableStatement != null) callableStatement.close();
			} catch (SQLException e1) {
				LogHelper.Log(Level.ERROR, e1);
			}
			try {
				if (connect != null) connect.close();
			} catch (SQLException e1) {
				LogHelper.Log(Level.ERROR, e1);
			}
		}
	}
	
	/**
	 * Executes a statement from getCallableStatement: the first result set overwrites fileName1's
	 * report and the second is appended to fileName2's. SQLExceptions from execute and
	 * getMoreResults reach the caller, who still owns closing the statement and its connection.
	 */
	public static void getReports(CallableStatement callableStatement, String fileName1, String fileName2) throws SQLException 		
	{
		if (callableStatement != null) {
			callableStatement.execute();

			ResultSet rec1 = callableStatement.getResultSet();
			getReport(rec1, fileName1); 		
			try { 
				rec1.close(); 
			} catch (SQLException e) { 
				LogHelper.Log(Level.ERROR, e);
			}
			
			if (callableStatement.getMoreResults()) {
				ResultSet rec2 = callableStatement.getResultSet();
				// getReport writes every row, appended to the second file.
	            if (rec2.isBeforeFirst()) {
	            	getReport(rec2, fileName2, true);
	            }
	            try { 
	            	rec2.close(); 
	            } catch (SQLException e) { 
	            	LogHelper.Log(Level.ERROR, e);
	            }
			}
		}
	}
	
	/**
	 * Overwrites the target file with one CRLF-terminated line per remaining row of rec.
	 */
	public static void getReport(ResultSet rec, String fileName) {
		try {						
			// A null rec throws here at getMetaData, before the null check, and is only logged.
			ResultSetMetaData rsmd = rec.getMetaData();

			if(rec != null) {
				try (FileWriter writer = new FileWriter(buildFileName(fileName), false)) {
					while ((rec != null) && (rec.next())) {
						writer.append(addDetailLines(rsmd, rec));
						writer.write("\r\n");
					}
					writer.close();
				}				
			}			
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}
	}
	
	/**
	 * Same flow as getReports(String, String), except that the first result set overwrites
	 * fileName1's report and the second is appended to fileName2's.
	 */
	public static void getReports(String storedProcName, String fileName1, String fileName2) {
		Connection connect = null;
		CallableStatement callableStatement = null;
		try {
			connect = getSQLConnection();
			final String procedureCall = "{call [dbo].[" + storedProcName + "]}";
			callableStatement = connect.prepareCall(procedureCall);		
			if (callableStatement != null) {
				callableStatement.execute();

				ResultSet rec1 = callableStatement.getResultSet();
				getReport(rec1, fileName1); 		
				try { 
					rec1.close(); 
				} catch (SQLException e) { 
					LogHelper.Log(Level.ERROR, e);
				}
				
				if (callableStatement.getMoreResults()) {
					ResultSet rec2 = callableStatement.getResultSet();

					if (rec2.isBeforeFirst()) {
						getReport(rec2, fileName2, true);
			            while (rec2.next()) {
			            	getReport(rec2, fileName2, true);
			            }
			        } else {
			        	if (rec2.getType() != ResultSet.TYPE_FORWARD_ONLY && rec2.first()) {
			        		getReport(rec2, fileName2, true);
				            while (rec2.next()) {
				            	getReport(rec2, fileName2, true);
				            }
				            
				            try { 
				            	rec2.close(); 
				            } catch (SQLException e) { 
				            	LogHelper.Log(Level.ERROR, e);
				            }
			        	}
			        }					
				}				
			}
		} catch (Exception e) {			
			LogHelper.Log(Level.ERROR, e);
		} finally {
			try {
				if (callableStatement != null) callableStatement.close();
			} catch (SQLException e1) {
				LogHelper.Log(Level.ERROR, e1);
			}
			try {
				if (connect != null) connect.close();
			} catch (SQLException e1) {
				LogHelper.Log(Level.ERROR, e1);
			}
		}
	}

	/**
	 * With append false the file is truncated first. With append true, lines are added after its
	 * existing content.
	 */
	public static void getReport(ResultSet rec, String fileName, boolean append) {
		try {						
			ResultSetMetaData rsmd = rec.getMetaData();

			if(rec != null) {
				// The file is reopened on every call, and its name is rebuilt from the current
				// date each time.
				try (FileWriter writer = new FileWriter(buildFileName(fileName), append)) {
					while ((rec != null) && (rec.next())) {
						writer.append(addDetailLines(rsmd, rec));
						writer.write("\r\n");
					}
					writer.close();
				}				
			}			
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}
	}

	/**
	 * Runs the procedure and writes its rows to a file that is truncated first. Any failure,
	 * including a null result, is only logged.
	 */
	public static void getReport(String storedProcName, String fileName) {
		ResultSet rec = null;
		try {		
			rec = getData(storedProcName);
			ResultSetMetaData rsmd = rec.getMetaData();

			if(rec != null) {
				try (FileWriter writer = new FileWriter(buildFileName(fileName), false)) {
					while ((rec != null) && (rec.next())) {
						writer.append(addDetailLines(rsmd, rec));
						writer.write("\r\n");
					}
				}				
			}			
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		} finally {
			try {
				// Closing the connection reached through the result set's statement releases what
				// getData left open. This is skipped when getData returned null or threw.
				if (rec != null) rec.getStatement().getConnection().close();
			} catch (SQLException e) {
				LogHelper.Log(Level.ERROR, e);
			}
		}
	}
}
