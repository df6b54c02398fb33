package gov.va.ccrs.helpers;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Level;

/**
 * All settings are static and read once when the class loads, so changed properties take effect
 * only after a restart.
 */
public class sFTPHelper {

	private static JSch _jsch = new JSch();
	private static String _sftpServer, _sftpUser, _sftpPassw;
	private static String _sftpPath, _targetFolder, _fileExt;
	private static String  _sftpPort;
	private static String _sftpArchiveFolder;

	static {
		// If reading a property fails, the error is logged and that field and the ones after it
		// stay null; openSftpConnection rejects a null user, server or password.
		Properties prop = new Properties();
		InputStream input = null;
		try { 

			
			_sftpServer = PropertiesHelper.getProperty("sftpServer");
			_sftpUser = PropertiesHelper.getProperty("sftpUser");
			_sftpPassw = PropertiesHelper.getProperty("sftpPassword");
			_sftpPath = PropertiesHelper.getProperty("sftpPath");
			_targetFolder = PropertiesHelper.getProperty("targetFolder");
			_fileExt = PropertiesHelper.getProperty("CompressfileExt");
			_sftpPort = PropertiesHelper.getProperty("sftpServerPort");
			_sftpArchiveFolder = PropertiesHelper.getProperty("sftpArchiveFolderPath");
			
		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} catch (Exception e) {	
			e.printStackTrace();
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

	private static void closeSession(Session session) {
		session.disconnect();
	}

	private static Channel openChannel(Session session) throws JSchException {

		Channel channel = session.openChannel("sftp");
		channel.connect();
	
		return channel;

	}

	private static void closeChannel(Channel channel) throws JSchException {
		channel.disconnect();
	}

	// Moves a downloaded file from the sFTP folder into the archive folder, both relative to the home folder.
	private static void archiveFiles(String fileName, ChannelSftp sftpChannel) throws SftpException {
		// Archiving runs only when the archive folder is non-blank, differs from the sFTP path and
		// is not the root.
		if (_sftpArchiveFolder.trim().length() > 0 && !_sftpArchiveFolder.equals(_sftpPath) && !_sftpArchiveFolder.equals("/")) {
			String remoteFolder = sftpChannel.getHome();
			// Only home and path are joined with "/", while path, archive folder and file name are
			// concatenated directly, so both folders need a trailing slash, e.g. "/home/u" + "in/"
			// + "a.zip" gives "/home/u/in/a.zip".
			sftpChannel.cd(remoteFolder + (remoteFolder.endsWith("/") ? "":"/") + _sftpPath);
			
			InputStream inpStream = sftpChannel.get(fileName);
		
			if(inpStream != null)
				sftpChannel.rename(remoteFolder + (remoteFolder.endsWith("/") ? "":"/") + _sftpPath + fileName, remoteFolder + (remoteFolder.endsWith("/") ? "":"/") + _sftpArchiveFolder + fileName);
		}
	}

	private static ChannelSftp opensFTPChannel(Channel channel) throws SftpException {
		ChannelSftp sftpChannel = (ChannelSftp) channel;
		
		return sftpChannel;
	}

	private static void getAllsFTPFiles(ChannelSftp sftpChannel) throws SftpException {

		// A path of "/" leaves the listing in the directory the session starts in.
		if (!_sftpPath.trim().equals("/"))
			sftpChannel.cd(_sftpPath);
	
		// The extension becomes a glob, e.g. ".zip" gives "*.zip".
		Vector<ChannelSftp.LsEntry> list = sftpChannel.ls("*" + _fileExt);
		for (ChannelSftp.LsEntry entry : list) {
			// The local name is the target folder plus the file name, so the folder needs a
			// trailing separator.
			sftpChannel.get(entry.getFilename(), _targetFolder + entry.getFilename());
			archiveFiles(entry.getFilename(), sftpChannel);

		}

	}

	private static void exitsFTPChannel(ChannelSftp sftpChannel) {
		sftpChannel.exit();
	}

	/**
	 * Deletes only files and keeps subdirectories; a missing folder is created, but its parent
	 * must already exist.
	 */
	private static void removeFilesFromLocalFolder() throws IOException {

		Path path = Paths.get(_targetFolder);
		if (Files.exists(path))
			Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}
			});
		else
			Files.createDirectory(path);

	}


	private static Session openSftpConnection() throws JSchException {

		if (_sftpUser == null || _sftpServer == null || _sftpPassw == null || _sftpUser.trim().length() == 0 || _sftpServer.trim().length() == 0 || _sftpPassw.trim().length() == 0)
			throw new JSchException("The sFTP User, Password or Server name can't Empty");

		// With StrictHostKeyChecking set to "yes", a server whose key is not in this known_hosts
		// file is rejected at connect.
		File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
		if (knownHosts.isFile())
			_jsch.setKnownHosts(knownHosts.getAbsolutePath());

		Session session = _jsch.getSession(_sftpUser, _sftpServer);
		session.setPassword(_sftpPassw);

		Properties config = new Properties();
		config.put("StrictHostKeyChecking", "yes");
		session.setConfig(config);

		// A blank port keeps the JSch default; a non-numeric value throws NumberFormatException.
		if (_sftpPort.trim().length() > 0)
			session.setPort(Integer.parseInt(_sftpPort));

		session.connect();
				
		return session;

	}

	public static void uploadFTPFiles() {
	    FTPClient ftpClient = new FTPClient();
	    try {
	    	System.out.println("_sftpServer =" + _sftpServer);
	    	System.out.println("_sftpUser=" + _sftpUser);
	    	// The password is masked so it never reaches the console.
	    	System.out.println("_sftpPassword= " + (_sftpPassw == null ? null : "****"));
	    	System.out.println("_sftpPath=" + _sftpPath);
	    	System.out.println("_targetFolder=" + _targetFolder);
	    	System.out.println("_fileExt = " + _fileExt);
	    	System.out.println("_sftpPort = " + _sftpPort);
	    	System.out.println("_sftpArchiveFolder = " + _sftpArchiveFolder);

	        int port = 21;
	        if (_sftpPort != null || "".equals(_sftpPort)) {
	            Integer.parseInt(_sftpPort);
	        }

	        ftpClient.connect(_sftpServer, port);
	        ftpClient.login(_sftpUser, _sftpPassw);
	        // Passive mode makes the client open the data connections.
	        ftpClient.enterLocalPassiveMode();
	 
	        // Binary mode sends bytes unchanged, without ASCII line-ending translation.
	        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	         
	        // Here the sFTP path is read as a local folder and the target folder as the remote
	        // one.
	        File folder = new File(_sftpPath); 
	         
	        for (File fileEntry : folder.listFiles()) {

	            File firstLocalFile = new File(folder, fileEntry.getName());
	             
	            String firstRemoteFile = _targetFolder + "/" + fileEntry.getName();
	            InputStream inputStream = new FileInputStream(firstLocalFile);
	     
	            System.out.println("Start uploading file" + fileEntry.getName());
	            boolean done = ftpClient.storeFile(firstRemoteFile, inputStream);
	                        
	            inputStream.close();
	            if (done) {
	                System.out.println("The file" + fileEntry.getName() + " is uploaded successfully.");
	            }
	        }
	 
	        boolean completed = ftpClient.completePendingCommand();
	        if (completed) {
	            System.out.println("The second file is uploaded successfully.");
	        }
	 
	    } catch (IOException ex) {
	        System.out.println("Error: " + ex.getMessage());
	        ex.printStackTrace();
	    } finally {
	        try {
	            if (ftpClient.isConnected()) {
	                ftpClient.logout();
	                ftpClient.disconnect();
	            }
	        } catch (IOException ex) {
	            ex.printStackTrace();
	        }
	    }
	
		
		
	}
	
	public static void downloadFTPFiles() {
			
		
	}
	
	public static void getsFTPFiles() {

		Session session = null;
		try {

			// The local folder is emptied first so it holds only the files from this run.
			removeFilesFromLocalFolder();

			session = openSftpConnection();
			
			Channel channel = openChannel(session);
			
			ChannelSftp sftpChannel = opensFTPChannel(channel);
			
			getAllsFTPFiles(sftpChannel);
			
			exitsFTPChannel(sftpChannel);
			
			closeChannel(channel);
			

		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} catch (JSchException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} catch (SftpException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} finally {
			// The session is closed here so it is released even when a step above fails.
			if (session != null && session.isConnected())
				closeSession(session);
		}

	}

}
