/*
 * Loads config.properties from the classpath on the first lookup and answers later lookups from
 * the cached Properties; an absent key gives null.
 */
package gov.va.ccrs.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;

public class PropertiesHelper {

  private static final String PROPERTY_FILE_NAME = "config.properties";
  private static Properties prop = null;

	private static void loadProperties() throws Exception {
		InputStream input = null;

		try {

			input =PropertiesHelper.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);
      // A missing file throws before prop is set, so the next lookup tries to load it again.
      if (input == null) {
        throw new Exception("Configuration File Not found");
      }

			// load a properties file
			prop = new Properties();
			prop.load(input);

		} catch (IOException ex) {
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

	public static String getProperty(String propertyName) throws Exception {
		
		if (prop == null) loadProperties();
		
		return prop.getProperty(propertyName);
	}

}
