package gov.va.ccrs.helpers;

import java.io.FileWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

public class DBUtil {

	public static Connection getSQLConnection() throws Exception {
		Connection oConn = null;

		String connectionURL = String.format(
				"jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s",
				PropertiesHelper.getProperty("sql.servername"),
				PropertiesHelper.getProperty("sql.username"),
				PropertiesHelper.getProperty("sql.passowrd"),
				PropertiesHelper.getProperty("sql.databaseName"));

		oConn = DriverManager.getConnection(connectionURL);

		return oConn;

	}

	public static String getDBValue(ResultSet rec, String fieldName) throws Exception {
		return (rec.getString(fieldName) != null) ? rec
				.getString(fieldName) : "";
	}

	public static String addDetailLines(ResultSetMetaData rsmd, ResultSet rec) throws Exception{

		StringBuilder sBuffer = new StringBuilder();
		int ColumnCount = rsmd.getColumnCount(); // Concatenate the values of
													// all columns of the
													// current row
		for (int i = 1; i <= ColumnCount; i++) {
			String ColumnName = rsmd.getColumnName(i);

			sBuffer.append(getDBValue(rec,ColumnName)).append("");

		}
		return sBuffer.toString();
	}

	public static String buildFileName(String fileName) throws Exception {

		String dateText = new SimpleDateFormat("MMddyyyy").format(new Date());

		String path = String.format("%s/%s",
				PropertiesHelper.getProperty("filePath"), 
				PropertiesHelper.getProperty(fileName) + dateText + ".txt");

		return path;
	}

	public static ResultSet getData(String storedProcName) throws Exception {

		Connection connect = null;
		CallableStatement callableStatement = null;

		connect = getSQLConnection();

		String getDBUSERByUserIdSql = new StringBuilder("{call [dbo].[")
				.append(storedProcName).append("]}").toString();

		callableStatement = connect.prepareCall(getDBUSERByUserIdSql);

		if (callableStatement.execute()) {
			return callableStatement.getResultSet();
		} else {
			return null;
		}

	}

	public static void getReport(String storedProcName, String fileName) {

		try {

			ResultSet rec = getData(storedProcName);

			if (rec != null) {

				ResultSetMetaData rsmd = rec.getMetaData();

				try (FileWriter writer = new FileWriter(
						DBUtil.buildFileName(fileName), false)) {

					while (rec != null && rec.next()) {
						writer.append(DBUtil.addDetailLines(rsmd, rec));
						writer.write("\r\n");
					}
				}
			}

		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}
		  

	}

}
