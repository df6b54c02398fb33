/*
 * Sends messages to one log4j logger, picking the logging call from a level's integer value, and
 * can format an exception's message and stack frames into one multi-line entry.
 */
package gov.va.ccrs.helpers;

import java.lang.management.ManagementFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogHelper {
	private static Logger _log = null;
	private static boolean _isDebug = false;

	static {
		_log = Logger.getLogger(LogHelper.class);
		// True when the JVM launch arguments include a JDWP debugging agent.
		_isDebug = ManagementFactory.getRuntimeMXBean().getInputArguments().toString()
				.indexOf("-agentlib:jdwp") > 0;
	}

	public static void Log(Level level, String message) throws Exception {
		try {
			// Level.ALL takes this first branch and logs as fatal; otherwise the highest threshold
			// not above the level wins, so WARN fails FATAL and ERROR and logs as warn.
			if (level == Level.ALL || level.toInt() >= Level.FATAL_INT) {
				_log.fatal(message);
			} else if (level == Level.ALL || level.toInt() >= Level.ERROR_INT) {
				_log.error(message);
			} else if (level == Level.ALL || level.toInt() >= Level.WARN_INT) {
				_log.warn(message);
			} else if (level == Level.ALL || level.toInt() >= Level.INFO_INT) {
				_log.info(message);
			} else if (level == Level.ALL || level.toInt() >= Level.DEBUG_INT) {
				_log.debug(message);
			} else if (level == Level.ALL || level.toInt() >= Level.TRACE_INT) {
				_log.trace(message);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public static void Log(Level level, Exception exception) {
		try {
			StringBuilder logMessage = new StringBuilder();

			logMessage.append("Message: " + exception.getMessage());
			logMessage.append(System.lineSeparator());

			for (StackTraceElement trace : exception.getStackTrace()) {
				logMessage.append("Stack Trace: " + trace.toString());
				logMessage.append(System.lineSeparator());
			}

			// Uses the level mapping above.
			Log(level, logMessage.toString());

			if (_isDebug) {
				// Also prints the trace to stderr, but only under a debugger.
				exception.printStackTrace();
			}
		} catch (Exception ex) {
			// Any failure, including a null exception, is printed here rather than propagated.
			ex.printStackTrace();
		}
	}
}
