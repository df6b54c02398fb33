/*
 * Downloads files with a configured extension from an SFTP server into a local folder, then moves
 * each downloaded file into a remote archive folder; it also uploads local files to a server over
 * plain FTP. All settings live in static fields that are filled once when the class loads, so
 * every call shares them. getsFTPFiles drives the download path: it empties the local target
 * folder, opens a password session and an sftp channel, then fetches and archives each matching
 * file. uploadFTPFiles reads from the folder named by sftpPath and writes into the one named by
 * targetFolder, the reverse of the download direction.
 */
package gov.va.ccrs.helpers;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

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

public class sFTPHelper {

	/**
	 * A single JSch instance serves every session, so a known_hosts file loaded into it stays
	 * loaded for later calls.
	 */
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

		try {

			// Settings are read only once, at class load. If reading fails, the error is logged
			// and the remaining fields stay null.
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

	private static void archiveFiles(String fileName, ChannelSftp sftpChannel) throws SftpException {
		String remoteFolder;

		// Archiving is skipped when the archive setting is blank, equals the source folder, or is
		// the root, so a file is never renamed onto its own folder.
		if (_sftpArchiveFolder.trim().length() > 0 && !_sftpArchiveFolder.equals(_sftpPath)
				&& !_sftpArchiveFolder.equals("/")) {
			remoteFolder = sftpChannel.getHome();

			// Paths join the home directory, a slash if home lacks one, the folder and the file
			// name with no separator. For example, home "/home/u", path "in/", archive "arch/" and
			// file "a.zip" give cd "/home/u/in/" and a rename from "/home/u/in/a.zip" to
			// "/home/u/arch/a.zip".
			sftpChannel.cd(remoteFolder + (remoteFolder.endsWith("/") ? "" : "/") + _sftpPath);
			if (sftpChannel.stat(fileName) != null) {
				sftpChannel.rename(remoteFolder + (remoteFolder.endsWith("/") ? "" : "/") + _sftpPath + fileName, // currentPath
						remoteFolder + (remoteFolder.endsWith("/") ? "" : "/") + _sftpArchiveFolder + fileName); // targetPath
			}
		}
	}

	/**
	 * The channel was opened as "sftp", which yields the ChannelSftp subtype, so this plain cast
	 * holds.
	 */
	private static ChannelSftp opensFTPChannel(Channel channel) throws SftpException {

		return (ChannelSftp) channel;

	}

	private static void getAllsFTPFiles(ChannelSftp sftpChannel) throws SftpException {
		Vector<ChannelSftp.LsEntry> list;

		// This cd is relative to the login directory. A root setting leaves the session where it
		// started.
		if (!_sftpPath.trim().equals("/"))
			sftpChannel.cd(_sftpPath);

		// The listing is taken once before the loop, so renames made while archiving do not change
		// which entries are visited.
		list = sftpChannel.ls("*" + _fileExt);

		for (ChannelSftp.LsEntry entry : list) {
			// The local path joins the target folder and the name with no separator, so the folder
			// setting needs its trailing separator.
			sftpChannel.get(entry.getFilename(), _targetFolder + entry.getFilename());
			archiveFiles(entry.getFilename(), sftpChannel);
		}

	}

	private static void exitsFTPChannel(ChannelSftp sftpChannel) {
		sftpChannel.exit();
	}

	private static void removeFilesFromLocalFolder() throws IOException {

		Path path = Paths.get(_targetFolder);

		if (Files.exists(path)) {

			// Only regular files are deleted. Subdirectories under the target folder are kept,
			// left empty.
			Files.walkFileTree(path, new SimpleFileVisitor<Path>() {

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}
			});

		} else {
			// createDirectory makes only the last path element, so the parent of the target folder
			// must already exist.
			Files.createDirectory(path);
		}

	}

	private static Session openSftpConnection() throws JSchException {

		Properties config;
		int sftpServerPort;
		Session session = null;

		if (null == _sftpUser || null == _sftpServer || null == _sftpPassw || _sftpUser.trim().length() <= 0
				|| _sftpServer.trim().length() <= 0 || _sftpPassw.trim().length() <= 0) {
			throw new JSchException("The sFTP User, Password or Server name can't Empty");
		}

		File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
		if (knownHosts.isFile()) {
			_jsch.setKnownHosts(knownHosts.getAbsolutePath());
		}

		session = _jsch.getSession(_sftpUser, _sftpServer);
		session.setPassword(_sftpPassw);
		config = new Properties();
		// With strict host key checking, connect fails unless the server key is listed in the
		// known_hosts file loaded above, when that file exists.
		config.put("StrictHostKeyChecking", "yes");
		session.setConfig(config);

		// A blank port keeps the JSch default of 22. A non-numeric value throws
		// NumberFormatException, which getsFTPFiles does not catch.
		if (_sftpPort.trim().length() > 0) {
			sftpServerPort = Integer.parseInt(_sftpPort);
			session.setPort(sftpServerPort);
		}

		session.connect();

		return session;
	}

	public static void uploadFTPFiles() {
		FTPClient ftpClient = new FTPClient();
		try {

			System.out.println("_sftpServer =" + _sftpServer);
			System.out.println("_sftpUser=" + _sftpUser);
			System.out.println("_sftpPassword= ********");
			System.out.println("_sftpPath=" + _sftpPath);
			System.out.println("_targetFolder=" + _targetFolder);
			System.out.println("_fileExt = " + _fileExt);
			System.out.println("_sftpPort = " + _sftpPort);
			System.out.println("_sftpArchiveFolder = " + _sftpArchiveFolder);

			// Port 21 is the FTP default, used when the port setting is null or blank.
			int port = 21;
			if (_sftpPort != null && !"".equals(_sftpPort.trim())) {
				port = Integer.parseInt(_sftpPort.trim());
			}
			ftpClient.connect(_sftpServer, port);
			ftpClient.login(_sftpUser, _sftpPassw);
			ftpClient.enterLocalPassiveMode();

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			File folder = new File(_sftpPath);
			// Only regular files directly inside the folder are sent. listFiles returns null when
			// the path is not a readable directory, and that case is reported as
			// FileNotFoundException.
			File[] files = folder.listFiles(File::isFile);
			if (files == null) throw new FileNotFoundException(_sftpPath);
			for (final File fileEntry : files) {

				String remoteFile = _targetFolder + "/" + fileEntry.getName();
				final boolean done;
				try (InputStream inputStream = new FileInputStream(fileEntry)) {
					System.out.println("Start uploading file" + fileEntry.getName());
					// storeFile returns false when a transfer is refused. The loop then moves to
					// the next file without printing a message.
					done = ftpClient.storeFile(remoteFile, inputStream);
				}
				if (done) {
					System.out.println("The file" + fileEntry.getName() + " is uploaded successfully.");

				}

			}

		} catch (final IOException ex) {
			System.out.println("Error: " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			try {
				// Logout and disconnect run only for a live connection, whether or not the
				// transfers above failed.
				if (ftpClient.isConnected()) {
					ftpClient.logout();
					ftpClient.disconnect();
				}
			} catch (final IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void downloadFTPFiles() {

	}

	public static void getsFTPFiles() {

		Session session = null;
		Channel channel = null;
		ChannelSftp sftpChannel = null;

		try {
			// The local folder is cleared before connecting, so a failed connection still leaves
			// it empty.
			removeFilesFromLocalFolder();

			session = openSftpConnection();
			channel = openChannel(session);
			sftpChannel = opensFTPChannel(channel);
			getAllsFTPFiles(sftpChannel);
			// The channel is exited and closed only when everything succeeds. The finally block
			// disconnects any connected session, including after a logged failure.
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
