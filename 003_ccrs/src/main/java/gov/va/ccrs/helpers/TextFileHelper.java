package gov.va.ccrs.helpers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Level;

public class TextFileHelper {
	
 private static File _file;
 private static String _fileName ="";
 private static String _filePath ="";
 private static boolean _isNew =false;
	
	static {

		Properties prop = new Properties();
		InputStream input = null;

		try {
			input = new FileInputStream("");
			// load a properties file
			prop.load(input);

			_filePath = prop.getProperty("filePath");
			_fileName = prop.getProperty("fileName");

		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	private static void formatFileName(){
				
		String dateFormatted = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		if (!_fileName.contains(dateFormatted))
			{
				String fileName = _fileName.substring(0, _fileName.length()-4);
				String fileExt = _fileName.substring(_fileName.length()-4);
				fileName = fileName.concat("_").concat(dateFormatted).concat(fileExt);
				_fileName = fileName;
			}
	}
	
	private static void createFolderIfDoesntExist() throws IOException{
	     _file = new File(_filePath);
		if(!_file.exists()) { 
		   _file.mkdir();
		}		
	}
	
	private static void createFile() throws IOException {
	     _file = new File(_filePath, _fileName);
	     
		if(!_file.exists()) {
		   _file.createNewFile(); 
		   _isNew = true;
		}else{
		   _isNew = false;
		}		
	}

	private static void writeText(String text) throws IOException {


		try(FileWriter fileWriter = new FileWriter(_file.getAbsoluteFile(), true);
				BufferedWriter buffWriter = new BufferedWriter(fileWriter))
		{
				if(!_isNew) buffWriter.newLine();
				buffWriter.write(new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(new Date()).concat(": ").concat(text));
		}catch(IOException ex){
			throw ex;
		}
	}
	
	
	public static void WriteText(String text){
		
		try {
			
            formatFileName();
            createFolderIfDoesntExist();
            createFile();
            writeText(text);
            
        } catch (IOException ex) {
        	LogHelper.Log(Level.ERROR, ex);
        }
		
	}
	
}
