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
	private static String _targetFolder;
	private static String _fileExt;
	private static String _sftpPort;
	private static String _remoteSourceSftpFolder;
	private static String _downloadTargetFolder;

	
	static {
		 InputStream input = null;
	    	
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
        	 
        	 int port=0; 
        	 if(_sftpPort!=null ||"".equals(_sftpPort))
        	 {
        		 port = Integer.parseInt(_sftpPort); 
        	 }
        	
        	

            ftpClient.connect(_sftpServer, port);

            ftpClient.login(_sftpUser, _sftpPassw);

            ftpClient.enterLocalPassiveMode();

            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);


    		File folder = new File(_sourcePath);

    		for (File fileEntry : folder.listFiles()) {
    			File firstLocalFile = new File(fileEntry.getAbsolutePath());

    			String remoteFile = _targetFolder+"\\"+fileEntry.getName();

            InputStream inputStream = new FileInputStream(firstLocalFile);
            LogHelper.Log(Level.INFO,"Start uploading file to CentralFee Inbound:"+fileEntry.getName());

            boolean done = ftpClient.storeFile(remoteFile, inputStream);
            inputStream.close();
            if (done) {
            	LogHelper.Log(Level.INFO,"The file"+fileEntry.getName()+" is uploaded successfully.");
            }
    		}

            isSuccess=true;

        } catch (IOException ex) {
        	LogHelper.Log(Level.INFO,"Error: " + ex.getMessage());
            ex.printStackTrace();
        }
        catch (Exception ex) {
        	LogHelper.Log(Level.INFO,"Error: " + ex.getMessage());
            ex.printStackTrace();
        }
    finally {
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
       	 	
        	 int port=0; 
        	 if(_sftpPort!=null ||"".equals(_sftpPort))
        	 {
        		 port = Integer.parseInt(_sftpPort); 
        	 }
        	
            ftpClient.connect(_sftpServer, port);
            ftpClient.login(_sftpUser, _sftpPassw);
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

         // API that returns the remote file names
            FTPFile[] files = ftpClient.mlistDir(_remoteSourceSftpFolder);

            // FileOutputStream to write retrieved data from the buffer
            OutputStream outputStream1;
            if (files != null && files.length > 0)
            {
                for (FTPFile ftpFile : files) {
                    if (!ftpFile.isDirectory()) {
                        if (!isPlainFileName(ftpFile.getName())) {
                            LogHelper.Log(Level.ERROR,"Skipping remote file with invalid name: "+ ftpFile.getName());
                            continue;
                        }
                     // output stream opened to a file specified

                        File downloadFile1 = new File(_downloadTargetFolder + "\\" + ftpFile.getName());
                        // Output stream opened using BufferedOutputStream for writing data through the buffer
                        outputStream1 = new BufferedOutputStream(new FileOutputStream(downloadFile1));

                         // Stream used for downloading a file from remote FTP server
                         InputStream inputStream = ftpClient.retrieveFileStream(_remoteSourceSftpFolder+ "/" +ftpFile.getName());

                     // byte array for the buffer
                        byte[] bytesArray = new byte[4096];
                        int bytesRead = -1;

                     // while loop for retrieving data from input stream
                     // to the output stream & read 4k bytes data to the buffer
                     while ((bytesRead = inputStream.read(bytesArray)) != -1) {
                         // Retrieve data in the output stream & write data to the specified path
                    	 outputStream1.write(bytesArray, 0, bytesRead);
                      }

                      // To know whether the file has transferred successfully
                      boolean success = ftpClient.completePendingCommand();

                      outputStream1.close();

                     // Logs a success message if it was transferred successfully
                     if (success) {
                    	 LogHelper.Log(Level.INFO,"File "+ ftpFile.getName()+" has been downloaded successfully to "+ _downloadTargetFolder + "\\" + ftpFile.getName());
                      }

                }
            } 
            }

            isSuccess=true;

        } catch (IOException ex) {
        	LogHelper.Log(Level.INFO,"Error: " + ex.getMessage());
            ex.printStackTrace();
        }
        finally {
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
	
	private static boolean isPlainFileName(String name)
	{
		return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
	
}
