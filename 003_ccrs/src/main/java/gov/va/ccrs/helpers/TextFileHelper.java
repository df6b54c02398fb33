/*
 * Appends timestamped lines to a log file inside the configured filePath folder, named from the
 * configured fileName plus today's date. Settings load once from config.properties. The static
 * fields hold the current dated name, the File and whether it was just created, and WriteText
 * rebuilds and uses them on every call.
 */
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
	private static String _fileName = "";
	// The configured name, which each day's dated name is made from.
	private static String _configuredFileName = "";
	private static String _filePath = "";
	private static boolean _isNew = false;

	static {
		Properties prop = new Properties();
		InputStream input = null;

		try {
			input = TextFileHelper.class.getClassLoader().getResourceAsStream("config.properties");
			// If config.properties is absent, input is null and load throws a
			// NullPointerException, which the IOException catch does not handle.
			prop.load(input);
			_filePath = prop.getProperty("filePath");
			_fileName = _configuredFileName = prop.getProperty("fileName");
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

	private static void formatFileName() {
		String dateFormatted = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The name must end in a four-character extension: "app.txt" becomes "app_" plus today's
		// yyyy-MM-dd plus ".txt"; names shorter than four characters throw.
		if (!(_fileName.contains(dateFormatted))) {
			String fileName = _configuredFileName.substring(0, _configuredFileName.length() - 4);
			String fileExt = _configuredFileName.substring(_configuredFileName.length() - 4);
			fileName = fileName.concat("_").concat(dateFormatted).concat(fileExt);
			_fileName = fileName;
		}
	}

	private static void createFolderIfDoesntExist() throws IOException {
		_file = new File(_filePath);
		// mkdir creates only the last folder, so its parent must already exist.
		if (!_file.exists())
			_file.mkdir();
	}

	private static void createFile() throws IOException {
		// _isNew is reset on every call, so only the first write after the file is created skips
		// the leading newline.
		_file = new File(_filePath, _fileName);
		if (!_file.exists()) {
			_file.createNewFile();
			_isNew = true;
		} else {
			_isNew = false;
		}
	}

	private static void writeText(String text) throws IOException {
		// Each call opens the file in append mode and closes it again, so nothing stays open
		// between calls.
		try (FileWriter fileWriter = new FileWriter(_file.getAbsoluteFile(), true)) {
			try (BufferedWriter buffWriter = new BufferedWriter(fileWriter)) {
				// A newline goes before an entry only in an existing file, so a new file does not
				// start with an empty line.
				if (!_isNew)
					buffWriter.newLine();
				// Each entry looks like "MM-dd-yyyy HH:mm:ss: text", stamped with the time of
				// writing, and has no trailing newline.
				buffWriter.write(
						new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(new Date()).concat(": ").concat(text));
			}
		} catch (IOException ex) {
			throw ex;
		}
	}

	public static void WriteText(String text) {
		try {
			// Order matters: the dated name and the folder must exist before the file is created
			// and appended to.
			formatFileName();
			createFolderIfDoesntExist();
			createFile();
			writeText(text);
		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		}
	}
}
