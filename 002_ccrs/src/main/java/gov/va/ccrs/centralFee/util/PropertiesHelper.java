/*
 * Loads config.properties on the first getProperty and keeps it in the static prop for later
 * calls. The classpath is tried first; when the resource is absent, the file is read from the
 * directory that holds this class's jar or classes folder.
 */
package gov.va.ccrs.centralFee.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

import org.apache.log4j.Level;

public class PropertiesHelper {
	 private static final String PROPERTY_FILE_NAME = "config.properties";
	 private static Properties prop;
	 
	 private static void loadProperties() throws Exception 
	 {
		 InputStream input = null;
		try {
			
			input= PropertiesHelper.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);
			
			if (input == null) {
				loadPropertiesFromJarPath();
            } else {
            	prop = new Properties();
            	prop.load(input);
            }
		} catch (IOException ex) {
			
			// An IOException from either source becomes a message without its cause; a
			// URISyntaxException passes through unchanged.
			throw new Exception("Configuration File Not found");
			
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogHelper.Log(Level.ERROR, e);
				}
			}
		}
	}
	 
	 private static void loadPropertiesFromJarPath() throws IOException, URISyntaxException {
	        // Load properties from the folder containing the JAR file; prop is set only once loaded
	        Properties loaded = new Properties();
	        String jarPath = PropertiesHelper.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
	        int lastSlashIndex = jarPath.lastIndexOf("/");
	        // For a code source "/opt/app/ccrs.jar" the parent is "/opt/app"; for a classes
	        // directory "/opt/app/classes/" the trailing slash is the last one, so the parent is
	        // "/opt/app/classes".
	        String parentFolder = jarPath.substring(0, lastSlashIndex);
	        String propertiesLocation = parentFolder + "/" + PROPERTY_FILE_NAME;
	        try (FileInputStream file = new FileInputStream(propertiesLocation)) {
	        	loaded.load(file);
	        }
	        prop = loaded;
	    }
	
	public static String getProperty(String propertyName) throws Exception {
		if (prop == null) {
			loadProperties();
		}
		
		// A key absent from the file returns null.
		return prop.getProperty(propertyName);
	}

}
