/*
 * Loads config.properties lazily on the first getProperty call and answers later lookups from the
 * cached Properties. The file is looked for on the classpath first. Failing that, it is read from
 * the folder that holds the JAR or class directory the code was loaded from.
 */
package gov.va.ccrs.fms.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

import org.apache.log4j.Level;

public class PropertiesHelper {
  private final static String PROPERTY_FILE_NAME = "config.properties";
  private static Properties prop = null;
  
  private static void loadProperties() throws Exception{
      InputStream input = null;
      try {
    	  input = PropertiesHelper.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);
    	  if(input == null) {   		  
    		  loadPropertiesFromJarPath();
    	  }else {
    		  // Read from the file
    		  prop = new Properties();
    		  // load a properties file
    		  prop.load(input); 
    	  }               
      }catch(IOException ex){
    	  // A read failure from either source surfaces as this generic exception, without the
    	  // original cause attached.
    	  throw new Exception("Configuration File Not found");
      }finally {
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
	  // prop is set only once the file is loaded
	  Properties loaded = new Properties();
	  // Get the path of the JAR file
      String jarPath = PropertiesHelper.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
      // Construct the path to the properties file
      int lastSlashIndex = jarPath.lastIndexOf("/");
      // Example: a location path of /a/b/fms.jar gives /a/b, so the file read is
      // /a/b/config.properties.
      String parentFolder = jarPath.substring(0, lastSlashIndex);
      String propertiesLocation = parentFolder + "/" + PROPERTY_FILE_NAME;
      try (FileInputStream file = new FileInputStream(propertiesLocation)) {
    	  loaded.load(file);
      }
      // Assigned only after a full load, so a failed read leaves prop null and the next
      // getProperty call tries again.
      prop = loaded;
  }

  public static String getProperty(String propertyName) throws Exception{
	  if(prop == null) {
		  loadProperties();
	  }      
      return prop.getProperty(propertyName);
  } 
  
}
