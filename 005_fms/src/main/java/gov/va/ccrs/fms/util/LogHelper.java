/*
 * Wraps a log4j 1.x logger so callers can log either plain text or an exception. An exception's
 * message and each stack frame are flattened into one multi-line entry. A flag set at class load,
 * when the JVM input arguments contain -agentlib:jdwp, also prints exception stack traces to
 * standard error.
 */
package gov.va.ccrs.fms.util;

import java.lang.management.ManagementFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogHelper {
	private static Logger _log = null;
	private static boolean _isDebug = false;

	static {
		_log = Logger.getLogger(LogHelper.class);
		_isDebug =
				(ManagementFactory.getRuntimeMXBean().getInputArguments().toString().indexOf("-agentlib:jdwp") > 0);
	}

	public static void Log(final Level level, final String message) throws Exception {
		try {
			// Each branch picks the highest threshold the level reaches, so ERROR goes to error
			// and WARN to warn. ALL is routed to fatal, and a level below TRACE is not logged.
			if (level == Level.ALL || level.toInt() >= Level.FATAL_INT)
				_log.fatal(message);
			else if (level == Level.ALL || level.toInt() >= Level.ERROR_INT)
				_log.error(message);
			else if (level == Level.ALL || level.toInt() >= Level.WARN_INT)
				_log.warn(message);
			else if (level == Level.ALL || level.toInt() >= Level.INFO_INT)
				_log.info(message);
			else if (level == Level.ALL || level.toInt() >= Level.DEBUG_INT)
				_log.debug(message);
			else if (level == Level.ALL || level.toInt() >= Level.TRACE_INT) _log.trace(message);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public static void Log(final Level level, final Exception exception) {
		try {
			StringBuilder logMessage = new StringBuilder();
			logMessage.append("Message: " + exception.getMessage());
			logMessage.append(System.lineSeparator());
			for (StackTraceElement trace : exception.getStackTrace()) {
				logMessage.append("Stack Trace: " + trace.toString());
				logMessage.append(System.lineSeparator());
			}
			Log(level, logMessage.toString());

			if (_isDebug) exception.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
