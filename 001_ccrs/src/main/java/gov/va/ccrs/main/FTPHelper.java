/*
 * Moves files between a local folder and an FTP server with Apache Commons Net FTPClient. A static
 * initializer reads the server, credentials, paths and port from PropertiesHelper once, when the
 * class loads. Each public method opens its own client, logs in, switches to passive binary mode,
 * transfers every file and logs out in a finally block. Each returns true only when every
 * attempted file went through. isPlainFileName screens remote names before they become local
 * paths.
 */
package gov.va.ccrs.main;

import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.helpers.PropertiesHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.log4j.Level;

public class FTPHelper
{
	private static String _sftpServer;
	private static String _sftpUser;
	private static String _sftpPassw;
	private static String _sourcePath;
	/**
	 * Remote upload folder, joined to each file name with "/".
	 */
	private static String _targetFolder;
	private static String _fileExt;
	/**
	 * Kept as text; blank or null means the default port 21.
	 */
	private static String _sftpPort;
	/**
	 * Remote folder that is listed and downloaded from.
	 */
	private static String _remoteSourceSftpFolder;
	/**
	 * Local folder that receives downloads.
	 */
	private static String _downloadTargetFolder;

	
	static {
	    	// Properties are read in order, so if one lookup throws, it and every later field stay
	    	// null. Both catches only log, so the class still loads.
	    	try{
	    		LogHelper.Log(Level.INFO,"Tryig to read properties using PropertiesHelper");

	    		_sftpServer=PropertiesHelper.getProperty("sftpServer");
				_sftpUser=PropertiesHelper.getProperty("sftpUser");
				_sftpPassw=PropertiesHelper.getProperty("sftpPassword");
				_sourcePath=PropertiesHelper.getProperty("sourcePath");
				_targetFolder=PropertiesHelper.getProperty("uploadTargetSftpPath");
				_fileExt = PropertiesHelper.getProperty("CompressfileExt");
				_sftpPort = PropertiesHelper.getProperty("sftpServerPort");
				_remoteSourceSftpFolder = PropertiesHelper.getProperty("remoteSourceSftpFolder");
				_downloadTargetFolder=PropertiesHelper.getProperty("downloadTargetFolder"); 
			}
			catch (IOException ex) {
				LogHelper.Log(Level.ERROR, ex);
			}
	    	catch (Exception e) {
	    		LogHelper.Log(Level.ERROR, e);
	    	}
	    		
	    }	
	
	public static boolean uploadFTPFiles() throws Exception
	{
		boolean isSuccess=false;
		FTPClient ftpClient = new FTPClient();
        try {
        	 LogHelper.Log(Level.INFO,"_sftpServer ="+_sftpServer);
        	 LogHelper.Log(Level.INFO,"_sftpUser="+_sftpUser);
        	 LogHelper.Log(Level.INFO,"_sftpPassword=****");
        	 LogHelper.Log(Level.INFO,"_sourcePath="+_sourcePath);
        	 LogHelper.Log(Level.INFO,"_targetFolder="+_targetFolder);
        	 LogHelper.Log(Level.INFO,"_fileExt = "+ _fileExt);
        	 LogHelper.Log(Level.INFO,"_sftpPort="+_sftpPort);
        	 
        	 // With "2121" the port is 2121, and with "  " it stays 21. A non-numeric value
        	 // throws, which the generic catch turns into a false result.
        	 int port=21; 
        	 if(_sftpPort!=null && !"".equals(_sftpPort.trim()))
        	 {
        		 port = Integer.parseInt(_sftpPort.trim()); 
        	 }
        	
        	

            ftpClient.connect(_sftpServer, port);

            // login reports rejected credentials by returning false rather than throwing. The
            // explicit IOException sends that case down the failure path.
            if (!ftpClient.login(_sftpUser, _sftpPassw)) {
            	throw new IOException("FTP login refused: " + ftpClient.getReplyString());
            }

            // Must follow login and precede transfers, so the client opens each data connection to
            // the server.
            ftpClient.enterLocalPassiveMode();

            // Binary type keeps file bytes unchanged instead of translating line endings.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);


    		File folder = new File(_sourcePath);

    		// Success only when every file was stored.
    		boolean allDone = true;
    		// Every entry in the source folder is sent, with no extension filter. If _sourcePath
    		// is not a readable directory, listFiles returns null and the generic catch yields
    		// false.
    		for (File fileEntry : folder.listFiles()) {
    			// For example, target "/in" and file "a.zip" give "/in/a.zip".
    			String remoteFile = _targetFolder+"/"+fileEntry.getName();

            boolean done;
            // try-with-resources closes the local stream even when storeFile throws.
            try (InputStream inputStream = new FileInputStream(fileEntry)) {
            	LogHelper.Log(Level.INFO,"Start uploading file to CentralFee Inbound:"+fileEntry.getName());

            	done = ftpClient.storeFile(remoteFile, inputStream);
            }
            // A refused file does not stop the loop; later files are still attempted.
            if (done) {
            	LogHelper.Log(Level.INFO,"The file"+fileEntry.getName()+" is uploaded successfully.");
            } else {
            	LogHelper.Log(Level.ERROR,"The file"+fileEntry.getName()+" was not uploaded: "+ftpClient.getReplyString());
            	allDone = false;
            }
    		}

            // Three files with one refused give false. An empty source folder gives true, because
            // the loop never runs.
            isSuccess=allDone;

        } catch (IOException ex) {
        	LogHelper.Log(Level.INFO,"Error: " + ex.getMessage());
            ex.printStackTrace();
        }
        catch (Exception ex) {
        	LogHelper.Log(Level.INFO,"Error: " + ex.getMessage());
            ex.printStackTrace();
        }
    finally {
            // Logout and disconnect run only when a connection exists. An IOException here is
            // printed and leaves the result unchanged.
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        
        return isSuccess;
	}
	
	/**
	 * Downloads every plain file from the remote folder into _downloadTargetFolder, overwriting
	 * local files of the same name.
	 */
	public static boolean downloadFTPFiles() throws Exception
	{
		boolean isSuccess=false;
		FTPClient ftpClient = new FTPClient();
        try {
        	LogHelper.Log(Level.INFO,"_sftpServer ="+_sftpServer);
       	 	LogHelper.Log(Level.INFO,"_sftpUser="+_sftpUser);
       	 	LogHelper.Log(Level.INFO,"_sftpPassword=****");
       	 	LogHelper.Log(Level.INFO,"_sourcePath="+_sourcePath);
       	 	LogHelper.Log(Level.INFO,"_remoteSourceSftpFolder="+_remoteSourceSftpFolder);
       	 	LogHelper.Log(Level.INFO,"_fileExt = "+ _fileExt);
       	 	LogHelper.Log(Level.INFO,"_sftpPort="+_sftpPort);
       	 	LogHelper.Log(Level.INFO,"_downloadTargetFolder = "+ _downloadTargetFolder);
       	 	
        	 int port=21; 
        	 // Same port rule as the upload: blank means 21.
        	 if(_sftpPort!=null && !"".equals(_sftpPort.trim()))
        	 {
        		 port = Integer.parseInt(_sftpPort.trim()); 
        	 }
        	
            ftpClient.connect(_sftpServer, port);
            if (!ftpClient.login(_sftpUser, _sftpPassw)) {
            	throw new IOException("FTP login refused: " + ftpClient.getReplyString());
            }
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

         // API that returns the remote file names
            FTPFile[] files = ftpClient.mlistDir(_remoteSourceSftpFolder);

            // FileOutputStream to write retrieved data from the buffer
            OutputStream outputStream;
            // Success only when every file was downloaded.
            boolean allDone = true;
            // A null or empty listing leaves allDone true, so the method returns true with nothing
            // downloaded.
            if (files != null && files.length > 0)
            {
                for (FTPFile ftpFile : files) {
                    // Directories are skipped without affecting the result.
                    if (!ftpFile.isDirectory()) {
                        // The name is joined to a local folder path. A name holding a separator or
                        // equal to "." or ".." would resolve elsewhere, so it is skipped. Skipping
                        // does not clear allDone.
                        if (!isPlainFileName(ftpFile.getName())) {
                            LogHelper.Log(Level.ERROR,"Skipping remote file with invalid name: "+ ftpFile.getName());
                            continue;
                        }
                     // output stream opened to a file specified

                        File downloadFile = new File(_downloadTargetFolder + "\\" + ftpFile.getName());

                         // Stream used for downloading a file from remote FTP server; null when the server refuses it
                         InputStream inputStream = ftpClient.retrieveFileStream(_remoteSourceSftpFolder+ "/" +ftpFile.getName());
                         // A null stream means the server refused the retrieval. With no transfer
                         // pending, the loop moves on without calling completePendingCommand.
                         if (inputStream == null) {
                        	 LogHelper.Log(Level.ERROR,"File "+ ftpFile.getName()+" was not downloaded: "+ ftpClient.getReplyString());
                        	 allDone = false;
                        	 continue;
                         }
                        // Output stream opened using BufferedOutputStream for writing data through the buffer
                        outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));

                     // byte array for the buffer
                        byte[] bytesArray = new byte[4096];
                        // Each read fills at most 4096 bytes; only bytesRead of them are written.
                        int bytesRead = -1;

                     // while loop for retrieving data from input stream
                     // to the output stream & read 4k bytes data to the buffer
                     try {
                    	 // The copy runs until read returns -1 at end of stream. The finally
                    	 // closes both streams even if a read or write throws.
                    	 while ((bytesRead = inputStream.read(bytesArray)) != -1) {
                    		 // Retrieve data in the output stream & write data to the specified path
                    		 outputStream.write(bytesArray, 0, bytesRead);
                    	 }
                     } finally {
                    	 // The remote stream must be closed before completePendingCommand, which
                    	 // reads the server's final reply for this transfer.
                    	 inputStream.close();
                    	 outputStream.close();
                     }

                      // To know whether the file has transferred successfully
                      boolean success = ftpClient.completePendingCommand();

                     // Logs a success message if it was transferred successfully
                     if (success) {
                    	 // Reached only when the server confirms the transfer completed.
                    	 LogHelper.Log(Level.INFO,"File "+ ftpFile.getName()+" has been downloaded successfully to "+ _downloadTargetFolder + "\\" + ftpFile.getName());
                      } else {
                    	 // An unconfirmed transfer fails the whole run but keeps the loop going.
                    	 allDone = false;
                      }

                }
            } 
            }

            // For example, two downloaded files and one refused give false.
            isSuccess=allDone;

        } catch (IOException ex) {
        	LogHelper.Log(Level.INFO,"Error: " + ex.getMessage());
            ex.printStackTrace();
        }
        finally {
            try {
                // Runs even when connect or login failed, closing whatever connection was opened.
                if (ftpClient.isConnected()) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        
        return isSuccess;
	}
	
	/**
	 * For example, "a.zip" passes, while null, "", "..", "sub/a", "x\\y" and any name containing a
	 * NUL character are rejected.
	 */
	private static boolean isPlainFileName(String name)
	{
		return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
	
}
