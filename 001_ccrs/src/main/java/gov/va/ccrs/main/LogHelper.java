/*
 * Routes messages through one shared log4j logger, picking the logger method from how severe the
 * given Level is. Exceptions are first turned into a message plus one line per stack frame.
 * Debugger detection runs once, when the class loads.
 */
package gov.va.ccrs.main;

import java.lang.management.ManagementFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helper class to generate the log files using log4j jar
 *
 */

public class LogHelper {
	private static Logger _log = null;
	private static boolean _isDebug = false;
	static{
		_log = Logger.getLogger(LogHelper.class);
		// True when the JVM was started with a JDWP debug agent; the list's string form starts
		// with a bracket, so a match is always past index 0.
		_isDebug = ManagementFactory.getRuntimeMXBean().getInputArguments().toString().indexOf("-agentlib:jdwp") > 0;		
	}
	
	/**
	 * Logs the message with the logger method matching the given Level
	 * @param message
	 */
	public static void Log(Level level, String message) throws Exception  {
		try{
		// Branches go from most to least severe, so the first threshold met wins: WARN fails the
		// FATAL and ERROR tests and lands on warn. ALL is caught here and logs as fatal.
		if(level == Level.ALL || level.toInt() >= Level.FATAL_INT) {
			_log.fatal(message);
		}
		else if(level == Level.ALL || level.toInt() >= Level.ERROR_INT) {
			_log.error(message);
		}
		else if(level == Level.ALL || level.toInt() >= Level.WARN_INT) {
			_log.warn(message);
		}
		else if(level == Level.ALL || level.toInt() >= Level.INFO_INT) {
			_log.info(message);
		}
		else if(level == Level.ALL || level.toInt() >= Level.DEBUG_INT) {
			_log.debug(message);
		}
		else if(level == Level.ALL || level.toInt() >= Level.TRACE_INT) {
			_log.trace(message);
		}
	}catch(Exception ex)
	{
		ex.printStackTrace();
		throw ex;
	}
	}
	
	public static void Log(Level level, Exception exception) {
		try {		
			StringBuilder sbLog = new StringBuilder();
			sbLog.append("Message: "+exception.getMessage());
			sbLog.append(System.lineSeparator());
			for(StackTraceElement element: exception.getStackTrace())
			{
				sbLog.append("Stack Trace: "+element.toString());
				sbLog.append(System.lineSeparator());
			}		
			Log(level, sbLog.toString());
			if(_isDebug) {
				exception.printStackTrace();
			}
		}catch(Exception ex)
		{
		// Failures are only printed, so this overload never throws to its caller.
		ex.printStackTrace();	
		}
	}
	

}
