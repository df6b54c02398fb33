/*
 * Reads settings lazily: the first getProperty call loads config.properties from the classpath, or
 * else from the folder that holds the running jar. The result is cached in a static Properties for
 * all later calls. Load failures reach the caller as a generic Exception.
 */
package gov.va.ccrs.main;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;

/**
 * Helper for properties. Checks for config.properties file in classpath first and if not found will check in the same location as the executable Jar. 
 * If located either place, the values found in the config.properties file will be used.
 *
 *
 */

public class PropertiesHelper {
	
	/**
	 * Name of the properties file
	 */
	private final static String PROPERTY_FILE_NAME = "config.properties";
	/**
	 * Null until the first load attempt. The jar-folder path assigns an empty instance before
	 * reading, so a missing file there leaves it empty rather than null, and later calls return
	 * null without loading again.
	 */
	private static Properties prop;
	
	/**
	 * Loads configuration values from config.properties file found in classpath 
	 * @throws Exception
	 */
	private static void loadProperties() throws Exception{			
		InputStream input = null;		
		try { 
			input = PropertiesHelper.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);
            if(input == null)
            {
            	//properties file not("config.properties") found in the class path, now trying to check if file is in same location as the executable jar (/[filederectory]/[nameofjarfile].jar)
            	loadPropertiesFromJarPath();
            }
            else
            {
            	prop = new Properties();
            	prop.load(input);       	
            }	
		} catch (IOException ex) {
    		            // Covers a failed classpath read and a missing or unreadable jar-folder
    		            // file alike; the IOException's detail is not passed on.
    		            throw new Exception("Configuration File Not found");//Non developer friendly message is thrown back to caller
		}finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// A failed close is only logged, so properties that were already loaded are
					// still used.
					LogHelper.Log(Level.ERROR,e);
				}
			}
		}
	}

	/**
	 * Method to load properties from config.properties located in the same location as the executable jar (/[filederectory]/[nameofjarfile].jar)
	 * @throws IOException
	 */
	private static void loadPropertiesFromJarPath() throws IOException{
		prop = new Properties();
		String jarPath = PropertiesHelper.class.getProtectionDomain().getCodeSource().getLocation().getPath(); //This gives exact jar location which is a file itself
		// A jar at /dir/app.jar gives lastSlashIndex 4, parentFolder /dir and the path
		// /dir/config.properties.
		int lastSlashIndex = jarPath.lastIndexOf("/");
		String parentFolder = jarPath.substring(0, lastSlashIndex);
		String propertiesLocation = parentFolder + "/" + PROPERTY_FILE_NAME;
		FileInputStream file = new FileInputStream(propertiesLocation);
		prop.load(file);
		file.close();
	}
	
	/**
	 * Gets property value for the passed in property name
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public static String getProperty(String propertyName) throws Exception {
		if(prop == null)
        {
			loadProperties();
        }
		
		// Returns null for a key the file does not define.
		return prop.getProperty(propertyName);	
	}
	
}
