/*
 * Runs SQL Server stored procedures through JDBC and writes the rows of their result sets to dated
 * text files. Each row becomes one CRLF-ended line, with column values joined and no separator
 * between them. Connection settings and output paths come from the static propConf once a
 * getReports overload has been given a config object, and from PropertiesHelper keys until then.
 * The getReports overloads open a connection, call the procedure, pass the first and any second
 * result set to getReport, and close the statement and connection in finally. getData and
 * getCallableStatement instead leave the connection open for the caller.
 */
package gov.va.ccrs.centralFee.util;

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

public class DBUtil2 {
	
	/**
	 * Set only by the getReports overloads that take a non-null config, and never reset, so after
	 * the first such call every connection and file path in the process uses it instead of
	 * PropertiesHelper.
	 */
	private static CcrsConfigProperties propConf =null;
	
	public static Connection getSQLConnection() throws Exception
	{
		String connectionURL = null;
		if(propConf !=null){
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			connectionURL = String.format("jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s", propConf.getProperty("sqlServername"), propConf.getProperty("sqlUsername"), propConf.getProperty("sqlPassword"), propConf.getProperty("sqlDatabaseName"));
		}else{
            connectionURL = String.format("jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s", PropertiesHelper.getProperty("sql.servername"), PropertiesHelper.getProperty("sql.username"), PropertiesHelper.getProperty("sql.password"), PropertiesHelper.getProperty("sql.databaseName"));
		}
		
		return DriverManager.getConnection(connectionURL);
	}
	
	public static String getDBValue(ResultSet rec, String fieldName) throws Exception {
		
		// Turns SQL NULL into an empty string, so a null column adds nothing to the line built by
		// addDetailLines.
		return rec.getString(fieldName) !=null? rec.getString(fieldName):"";
		
	}
	
	/**
	 * Columns are read by name from 1 to the column count, so a row holding "A", NULL and "12"
	 * becomes "A12"; when two columns share a name, getString by label returns the first of them
	 * for both.
	 */
	public static String addDetailLines(ResultSetMetaData rsmd,ResultSet rec) throws Exception {
			
		StringBuilder sBuffer = new StringBuilder();
		
		int ColumnCount = rsmd.getColumnCount();
		
		for(int i=1;i<=ColumnCount;i++)
		{
			String ColumnName = rsmd.getColumnName(i);			

			String dbValue = getDBValue(rec,ColumnName);
			
			sBuffer.append(dbValue).append("");
			 
		}
			
		return sBuffer.toString();
	}
	
	
	/**
	 * fileName is a property key: its value gets the current date as MMddyyyy and ".txt" appended
	 * and is placed under the filePath directory. With filePath "/out" and a key value of "FEE_",
	 * the result is "/out/FEE_" followed by eight date digits and ".txt".
	 */
	public static String buildFileName(String fileName) throws Exception{
			
		String dateStamp = new SimpleDateFormat("MMddyyyy").format(new Date());
		
		String path = null;
		
		if(propConf!=null){
			path= String.format("%s/%s", propConf.getProperty("filePath"), propConf.getProperty(fileName)+dateStamp+".txt");
		}else{
			path= String.format("%s/%s", PropertiesHelper.getProperty("filePath"),PropertiesHelper.getProperty(fileName) + dateStamp + ".txt");	
		}
		
		return path;
	}
	
	/**
	 * On success the result set is returned with its statement and connection still open, and the
	 * caller closes the connection through rec.getStatement().getConnection(), as
	 * getReport(String,String) does. An update count as first result closes both and returns null;
	 * an SQLException from prepareCall or execute closes the connection and is rethrown.
	 */
	public static ResultSet getData(String storedProcName) throws Exception
	{
		Connection connect=null;
		
		CallableStatement callableStatement = null;
		
		connect = getSQLConnection();
		
		String procedureCall = "{call [dbo].[" + storedProcName + "]}";
		
		try {
			callableStatement = connect.prepareCall(procedureCall);
							
			if(callableStatement.execute())
			{
				
				return callableStatement.getResultSet();
				
			}
			else {
				
				// Nobody else can close the statement and connection of an update count.
				callableStatement.close();
				connect.close();
				return null;
			}
		} catch (SQLException e) {
			connect.close();
			throw e;
		}
						
	}
	
/**
 * Prepares but does not execute the call; the statement and its connection belong to the caller,
 * and getReports(CallableStatement,String,String) leaves both open.
 */
public static CallableStatement getCallableStatement(String storedProcName) throws Exception
{
	Connection connect=null;
	
	CallableStatement callableStatement = null;
		
	connect = getSQLConnection();
		
	String procedureCall = "{call [dbo].[" + storedProcName + "]}";
		
	callableStatement = connect.prepareCall(procedureCall);
					
		
		return callableStatement;
	
}
	
	/**
	 * The first result set overwrites the file and the rows of a second result set are appended to
	 * the same file. Any exception is logged and rethrown wrapped in a new Exception; the early
	 * returns below still pass through finally.
	 */
	public static void getReports(String storedProcName, String fileName, CcrsConfigProperties conf) throws Exception
	{
		Connection connect = null;
				
		CallableStatement callableStatement = null;
		
		if(conf!=null){
			propConf=conf;
		}
		
		try {
			LogHelper.Log(Level.INFO, "Getting Report Data");
			
			connect = getSQLConnection();
				
			String procedureCall = "{call [dbo].[" + storedProcName + "]}";
			
			callableStatement = connect.prepareCall(procedureCall);
					
			if(callableStatement==null)return;
					
			ResultSet rec1=callableStatement.executeQuery();
			
			if(rec1!=null)
			{	
				getReport(rec1,fileName,false);
				

				try {
					rec1.close();
				} catch (SQLException e) {
					LogHelper.Log(Level.ERROR, e);
					throw new SQLException(e);
				}
				
				// getMoreResults closes the current result set and returns true only when the next
				// result is a result set, so an update count after the first set ends the method
				// here.
				if(callableStatement.getMoreResults()){
					ResultSet rec2 = callableStatement.getResultSet();
				
				// isBeforeFirst is false for a set with no rows, so an empty second set writes
				// nothing.
				if(rec2.isBeforeFirst()){	

					getReport(rec2,fileName,true);
					while(rec2.next()){
					     getReport(rec2,fileName,true);
					    }
					} else 
						return;
			
				}else 
					return;

				} else 
			{
				LogHelper.Log(Level.ERROR, "No records found after executing procedure " +  storedProcName);
			}
			
		} 
		
		catch (Exception e) 
		{			
			LogHelper.Log(Level.ERROR, e);
			
			throw new Exception(e);
			
		}
		finally
		{
			// The statement and connection are closed on every path.
			try 
			{				
				if (callableStatement != null) {					
					callableStatement.close ();				
				}				
			} 
			catch (SQLException ex2) {				
				LogHelper.Log(Level.ERROR, ex2);
			}			
			try {
				
				if (connect != null) connect.close ();
				
			} catch (SQLException ex3) 
			{				
				LogHelper.Log(Level.ERROR, ex3);
			}
		}
		
	}
	
	/**
	 * Works on a statement the caller prepared, such as one from getCallableStatement, and closes
	 * neither it nor its connection; a null statement does nothing. The first result set
	 * overwrites the fileName1 file and a second one is appended to the fileName2 file.
	 */
	public static void getReports(CallableStatement callableStatement,String fileName1, String fileName2) throws SQLException, Exception
	{
		ResultSet rec1=null;
		
		ResultSet rec2=null;

		if(callableStatement!=null)

		{	
			callableStatement.execute ();
						
			rec1=callableStatement.getResultSet();
			
			getReport(rec1,fileName1);
			
			try {
				rec1.close();
			} catch (SQLException e) {
				LogHelper.Log(Level.ERROR, e);
				throw new SQLException(e);
			}
			
			if(callableStatement.getMoreResults()){
				rec2 = callableStatement.getResultSet();
				
				// getReport writes every row, appended to the second file.
				if(rec2.isBeforeFirst()){
					
					getReport(rec2,fileName2,true);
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
	
	
	/**
	 * Opens the file without append, so a result set with no rows leaves it empty.
	 */
	public static void getReport(ResultSet rec,String fileName) throws Exception
	{
		try{
			ResultSetMetaData rsmd = rec.getMetaData();
						
			if(rec!=null)

				{
					String builtFileName = buildFileName(fileName);
					
					LogHelper.Log(Level.INFO, "Writing Report data to file  "+ builtFileName);
					
						try (FileWriter writer = new FileWriter(builtFileName,false)) 
						{ 
							while(rec!=null && rec.next())
							
							{
								
								writer.append(addDetailLines(rsmd,rec));
								writer.write("\r\n");
							}
							
							writer.close();
						}
					}
				} 
		catch (Exception e) {
			
			LogHelper.Log(Level.ERROR, e);
			throw new Exception(e);
		}
		
	}
	
	
	/**
	 * The first result set overwrites the fileName1 file and a second is appended to the fileName2
	 * file; a null result from executeQuery is logged and thrown as "no data found".
	 */
	public static void getReports(String storedProcName, String fileName1, String fileName2, CcrsConfigProperties conf) throws Exception
	{
		Connection connect = null;
		
		CallableStatement callableStatement = null;
		
		if(conf!=null){
			propConf=conf;
		}
			
		try {
			
			connect = getSQLConnection();
						
			String procedureCall = "{call [dbo].[" + storedProcName + "]}";
			
			callableStatement = connect.prepareCall(procedureCall);
			
		    ResultSet rec1=null;
			ResultSet rec2=null;
			
			if(callableStatement!=null){
						
				rec1=callableStatement.executeQuery();
				
				if (rec1!=null)
				{					
					getReport(rec1,fileName1);
				} else {
					LogHelper.Log(Level.ERROR, "Inside getReports, no data found");
					throw new Exception("Inside getReports, no data found");
				}
				
				try {
					rec1.close();
				} catch (SQLException e) {
					LogHelper.Log(Level.ERROR, e);
					throw new SQLException(e);
				}
				
				if(callableStatement.getMoreResults()){
					rec2 = callableStatement.getResultSet();
				if(rec2.isBeforeFirst()){
					
					getReport(rec2,fileName2,true);
					
					while(rec2.next()){
						getReport(rec2,fileName2,true);
					}
					
				
			   }else if (rec2.getType() != ResultSet.TYPE_FORWARD_ONLY && rec2.first()) {
					
					// Reached when isBeforeFirst is false, which includes an empty set; a
					// scrollable set is moved back to its first row if it has one, and a
					// forward-only set is skipped. Outside this branch rec2 is closed only by
					// closing the statement in finally.
					getReport(rec2,fileName2,true);
					
					while(rec2.next()){
					getReport(rec2,fileName2,true);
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
			
		}  catch (Exception e) {
			
			LogHelper.Log(Level.ERROR, e);
			
			throw new Exception(e);
		} finally {
			
			try {
				
				if (callableStatement != null) {
					callableStatement.close();
				}
				
			} catch (SQLException e2) {
				
				LogHelper.Log(Level.ERROR, e2);
			}
			
			try {
				
				if (connect != null) {
					connect.close();
				}
				
			} catch (SQLException e2) {
				
				LogHelper.Log(Level.ERROR, e2);
			}
		}
		

	}
	
	/**
	 * append true keeps the file's lines and adds rows after them; false truncates it first.
	 * Unlike the two-argument overload it writes no log line.
	 */
	public static void getReport(ResultSet rec,String fileName,boolean append) throws Exception
	{
		try{
			ResultSetMetaData rsmd = rec.getMetaData();
						
			if(rec!=null)

				{
					
					try (FileWriter writer = new FileWriter(buildFileName(fileName), append)) 
					{ 
						while(rec!=null && rec.next())
						
						{
							writer.append(addDetailLines(rsmd,rec));
							writer.write("\r\n");
						}
						
						writer.close();
					}
				} 
		} 
		catch (Exception e) {
			
			LogHelper.Log(Level.ERROR, e);
			throw new Exception(e);
		}
		
	}
	
	/**
	 * When getData returns null it has already closed its statement and connection; getMetaData
	 * then throws NullPointerException, which is logged and rethrown wrapped, and finally has
	 * nothing to close.
	 */
	public static void getReport(String storedProcName,String fileName) throws Exception
	{
		ResultSet rec = null;
		try{
			rec = getData(storedProcName);
			
			ResultSetMetaData rsmd = rec.getMetaData();
						
			if(rec!=null)

				{
					
					try (FileWriter writer = new FileWriter(buildFileName(fileName), false)) 
					{ 
						while(rec!=null && rec.next())
						
						{
							writer.append(addDetailLines(rsmd,rec));
							writer.write("\r\n");
						}
					}
				} 
		} 
		catch (Exception e) {
			
			LogHelper.Log(Level.ERROR, e);
			throw new Exception(e);
		}
		finally {
			// Closing the connection of getData closes its statement and result set.
			if (rec != null) rec.getStatement().getConnection().close();
		}
		
	}

}
