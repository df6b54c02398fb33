/*
 * Wraps a log4j Logger for this class. One method picks the logger call that matches a Level; the
 * other turns an exception's message and stack frames into one text and passes it to the first. A
 * static block checks the JVM arguments for a debug agent and, when it finds one, exceptions are
 * also printed to standard error.
 */
package gov.va.ccrs.centralFee.util;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogHelper {

	private static Logger _log = null;
    private static boolean _isDebug = false;
    
    static {
       	_log = Logger.getLogger(LogHelper.class);
        
                
        RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
        List<String> arguments = runtimeMxBean.getInputArguments();
        
        // The list's toString starts with "[", so the first argument begins at index 1 and >0
        // matches the agent in any position.
        _isDebug = arguments.toString().indexOf("-agentlib:jdwp")>0;

        
    }
    
    public static void Log(Level level, String message) throws Exception {
    	
		try 
		{
			// The first threshold the level reaches wins: WARN is below ERROR_INT, so it goes to
			// warn. Level.ALL, whose toInt is the lowest integer, is sent to fatal by the ==
			// check, and a level below TRACE logs nothing.
			if ((level == Level.ALL) || (level.toInt() >= Level.FATAL_INT))
				_log.fatal(message);
			else if ((level == Level.ALL) || (level.toInt() >= Level.ERROR_INT))
				_log.error(message);
			else if ((level == Level.ALL) || (level.toInt() >= Level.WARN_INT))
				_log.warn(message);
			else if ((level == Level.ALL) || (level.toInt() >= Level.INFO_INT))
				_log.info(message);
			else if ((level == Level.ALL) || (level.toInt() >= Level.DEBUG_INT))
				_log.debug(message);
			else if ((level == Level.ALL) || (level.toInt() >= Level.TRACE_INT))
				_log.trace(message);
		}
		catch (Exception ex) {
            ex.printStackTrace();
			throw ex;
		}
	}
    
    /**
     * Catches any Exception from formatting or logging and prints it, so callers inside catch
     * blocks need no handler of their own.
     */
    public static void Log(Level level, Exception exception) {
    	
		try 
		{
			StringBuilder logMessage = new StringBuilder();
			
			logMessage.append("Message: " + exception.getMessage());			
			logMessage.append(System.lineSeparator());
	
			
			for (StackTraceElement trace : exception.getStackTrace()) {
				logMessage.append("Stack Trace: " + trace.toString());
				logMessage.append(System.lineSeparator());
			}
				
			Log(level, logMessage.toString());
			
			if (_isDebug) {
				exception.printStackTrace();
			}
			
		}
		catch (Exception ex) {
            ex.printStackTrace();
		}
	}

}
