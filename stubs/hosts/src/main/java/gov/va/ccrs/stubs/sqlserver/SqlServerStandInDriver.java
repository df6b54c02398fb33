package gov.va.ccrs.stubs.sqlserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for SQL Server: a JDBC driver for jdbc:sqlserver: URLs that hands each connection on to
 * the H2 database named by the URL's databaseName, in H2's MS SQL Server mode. The databases lie
 * under the H2 URL prefix of the system property sqlserver.standin.url (by default
 * jdbc:h2:./work/sqlserver/). The procedures a run calls are H2 aliases that scripts define: the
 * system property sqlserver.standin.script names them, separated by commas, and each connection
 * runs them first.
 */
public class SqlServerStandInDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver:";

	static {
		try {
			DriverManager.registerDriver(new SqlServerStandInDriver());
			// A program may load the SQL Server driver by name before any driver is looked up: that
			// driver goes after the stand-in, which then answers first.
			for (Driver driver : Collections.list(DriverManager.getDrivers())) {
				if (!(driver instanceof SqlServerStandInDriver) && driver.acceptsURL(PREFIX + "//localhost")) {
					DriverManager.deregisterDriver(driver);
					DriverManager.registerDriver(driver);
				}
			}
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Synchronized: each connection runs the scripts, which must not run side by side.
	 */
	@Override
	public synchronized Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// jdbc:sqlserver://host;user=u;password=p;databaseName=d
		Properties settings = new Properties();
		settings.putAll(info);
		// Unlike Microsoft's driver, the host and port before the first semicolon are never used,
		// and property names match only in the case written, so the key must be spelled
		// databaseName to be found.
		for (String part : url.substring(PREFIX.length()).split(";")) {
			int equals = part.indexOf('=');
			if (equals > 0) {
				settings.setProperty(part.substring(0, equals), part.substring(equals + 1));
			}
		}
		String script = System.getProperty("sqlserver.standin.script");
		String h2Url = System.getProperty("sqlserver.standin.url", "jdbc:h2:./work/sqlserver/")
				+ settings.getProperty("databaseName") + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1"
				+ (script == null ? "" : ";INIT=RUNSCRIPT FROM '" + script.replace(",", "'\\;RUNSCRIPT FROM '") + "'");
		Connection h2 = DriverManager.getConnection(h2Url, settings.getProperty("user"), settings.getProperty("password"));
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
				(proxy, method, args) -> {
					if (method.getName().equals("prepareCall")) {
						args[0] = withArgumentList((String) args[0]);
					}
					try {
						return method.invoke(h2, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	/**
	 * SQL Server calls a procedure without arguments as {call [dbo].[name]}; H2 needs the empty
	 * argument list, {call [dbo].[name]()}.
	 */
	static String withArgumentList(String sql) {
		return sql.matches("\\{call [^(]*\\}") ? sql.substring(0, sql.length() - 1) + "()}" : sql;
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		// This stub gives an empty array, where Microsoft's driver describes its connection
		// properties.
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		// This stub reports a fixed version, where Microsoft's driver reports its own release.
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// This stub throws, where Microsoft's driver returns its parent logger.
		throw new SQLFeatureNotSupportedException();
	}
}
