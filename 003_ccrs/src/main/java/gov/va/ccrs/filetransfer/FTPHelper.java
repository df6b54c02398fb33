/*
 * Moves files between a local folder and a remote server, using settings read once from
 * configuration into static fields shared by every call. uploadFTPFiles sends each regular file in
 * the local folder named by sftpPath to targetFolder on a plain FTP server at port 21.
 * getsFTPFiles works the other way over SFTP. It empties the local targetFolder, opens a password
 * session checked against known_hosts, downloads each remote file with the configured extension
 * and moves it into the remote archive folder.
 */
package gov.va.ccrs.filetransfer;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.helpers.PropertiesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

public class FTPHelper {

	private static JSch _jsch = new JSch();
	private static String _sftpServer;
	private static String _sftpUser;
	private static String _sftpPassw;
	private static String _sftpPath;
	private static String _targetFolder;
	private static String _fileExt;
	private static String _sftpPort;
	private static String _sftpArchiveFolder;

	static {
		Properties prop = new Properties();
		InputStream input = null;

		// PropertiesHelper reports a missing config file as a plain Exception, not an IOException,
		// so it lands in the second catch and every field stays null.
		try {
			_sftpServer = PropertiesHelper.getProperty("sftpServer");
			_sftpUser = PropertiesHelper.getProperty("sftpUser");
			_sftpPassw = PropertiesHelper.getProperty("sftpPassword");
			_sftpPath = PropertiesHelper.getProperty("sftpPath");
			_targetFolder = PropertiesHelper.getProperty("targetFolder");
			_fileExt = PropertiesHelper.getProperty("CompressfileExt");
			_sftpPort = PropertiesHelper.getProperty("sftpServerPort");
			_sftpArchiveFolder = PropertiesHelper
					.getProperty("sftpArchiveFolderPath");
		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} catch (Exception e) {
			e.printStackTrace();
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

	public FTPHelper() {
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

	/**
	 * Paths are joined as home + folder + fileName, so sftpPath and the archive folder must be
	 * relative to home and end in "/". For example, home "/home/u", "in/" and "done/" move
	 * "/home/u/in/a.zip" to "/home/u/done/a.zip".
	 */
	private static void archiveFiles(String fileName, ChannelSftp sftpChannel)
			throws SftpException {

		// The rename runs only for an archive folder that is not blank, differs from the source
		// folder and is not "/".
		if ((_sftpArchiveFolder.trim().length() > 0)
				&& (!_sftpArchiveFolder.equals(_sftpPath))
				&& (!_sftpArchiveFolder.equals("/"))) {
			String remoteFolder = sftpChannel.getHome();
			// The channel is left in the absolute source folder, where the next relative get in
			// getAllsFTPFiles finds its file.
			sftpChannel.cd(remoteFolder
					+ (remoteFolder.endsWith("/") ? "" : "/") + _sftpPath);

			if (sftpChannel.stat(fileName) != null) {
				sftpChannel.rename(remoteFolder
						+ (remoteFolder.endsWith("/") ? "" : "/") + _sftpPath
						+ fileName, remoteFolder
						+ (remoteFolder.endsWith("/") ? "" : "/")
						+ _sftpArchiveFolder + fileName);
			}
		}
	}

	private static ChannelSftp opensFTPChannel(Channel channel)
			throws SftpException {

		return (ChannelSftp) channel;
	}

	/**
	 * ls returns a raw Vector, hence the suppressed warning. Each file is downloaded and then
	 * archived before the next one; for example, extension ".zip" lists "*.zip".
	 */
	@SuppressWarnings("unchecked")
	private static void getAllsFTPFiles(ChannelSftp sftpChannel)
			throws SftpException {

		if (!_sftpPath.trim().equals("/")) {
			sftpChannel.cd(_sftpPath);
		}

		Vector<ChannelSftp.LsEntry> list = sftpChannel.ls("*" + _fileExt);
		for (ChannelSftp.LsEntry entry : list) {
			// targetFolder is joined to the name directly, so it must end with a separator.
			sftpChannel.get(entry.getFilename(), _targetFolder
					+ entry.getFilename());
			archiveFiles(entry.getFilename(), sftpChannel);
		}
	}

	private static void exitsFTPChannel(ChannelSftp sftpChannel) {

		sftpChannel.exit();

	}

	/**
	 * Deletes every file under targetFolder, subfolders included, but keeps the folders
	 * themselves. A missing targetFolder is created instead, which needs its parent to exist.
	 */
	private static void removeFilesFromLocalFolder() throws IOException {

		Path path = Paths.get(_targetFolder);

		if (Files.exists(path)) {
			Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file,
						BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}
			});
		} else {
			Files.createDirectory(path);
		}
	}

	private static Session openSftpConnection() throws JSchException {

		if ((_sftpUser == null) || (_sftpServer == null)
				|| (_sftpPassw == null) || (_sftpUser.trim().length() <= 0)
				|| (_sftpServer.trim().length() <= 0)
				|| (_sftpPassw.trim().length() <= 0)) {
			throw new JSchException(
					"The sFTP User, Password or Server name can't Empty");
		}

		// With StrictHostKeyChecking set to yes, the server key must already be in the running
		// user's ~/.ssh/known_hosts, or connect fails.
		_jsch.setKnownHosts(Paths.get(System.getProperty("user.home"), ".ssh",
				"known_hosts").toString());
		Session session = _jsch.getSession(_sftpUser, _sftpServer);
		session.setPassword(_sftpPassw);
		Properties config = new java.util.Properties();
		config.put("StrictHostKeyChecking", "yes");
		session.setConfig(config);
		// A blank port keeps JSch's default port.
		if (_sftpPort.trim().length() > 0) {
			session.setPort(Integer.parseInt(_sftpPort));
		}
		session.connect();

		return session;

	}

	public static void uploadFTPFiles() {
		String server = _sftpServer;
		int port = 21;
		String user = _sftpUser;
		String pass = _sftpPassw;

		System.out.println("_sftpServer =" + _sftpServer);
		System.out.println("_sftpUser=" + _sftpUser);
		System.out.println("_sftpPassword= ********");
		System.out.println("_sftpPath=" + _sftpPath);
		System.out.println("_targetFolder=" + _targetFolder);
		System.out.println("_fileExt = " + _fileExt);
		System.out.println("_sftpPort = " + _sftpPort);
		System.out.println("_sftpArchiveFolder = " + _sftpArchiveFolder);

		// The configured port is only validated; uploads always use port 21
		if (_sftpPort != null && !"".equals(_sftpPort)) {
			Integer.parseInt(_sftpPort);
		}
		FTPClient ftpClient = new FTPClient();
		try {

			ftpClient.connect(server, port);
			ftpClient.login(user, pass);
			ftpClient.enterLocalPassiveMode();

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			File folder = new File(_sftpPath);
			// listFiles gives null when sftpPath is not a directory or cannot be read, and that is
			// turned here into FileNotFoundException.
			File[] files = folder.listFiles(File::isFile);
			if (files == null) throw new FileNotFoundException(_sftpPath);

			for (final File fileEntry : files) {
				// For example, targetFolder "out" and file "a.zip" give the remote name
				// "out\a.zip".
				String remoteFile = _targetFolder + "\\" + fileEntry.getName();

				boolean done;
				try (InputStream inputStream = new FileInputStream(fileEntry)) {
					System.out.println("remote file=" + remoteFile);
					
					System.out.println("Start uploading file :" + fileEntry.getName());
					// storeFile signals failure by returning false, so a failed file gets no
					// success message and the loop goes on. An IOException, by contrast, stops all
					// remaining files.
					done = ftpClient.storeFile(remoteFile, inputStream);
				}
				if (done) {
					System.out.println("The file" + fileEntry.getName() + " is uploaded successfully.");
				}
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

	/**
	 * Clearing the local folder comes first, so even a failed connection leaves it empty. The
	 * session is disconnected in finally, and IO, JSch and SFTP failures are only logged.
	 */
	public static void getsFTPFiles() {

		Session session = null;

		try {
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
			if (session != null && session.isConnected()) {
				closeSession(session);
			}
		}

	}

}
