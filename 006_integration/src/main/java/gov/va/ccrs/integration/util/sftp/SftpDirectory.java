/*
 * Lists a remote folder for the directory poller. Each listFiles call opens a new JSch session
 * with password login and strict host-key checking, then opens an SFTP channel. It returns one
 * SftpFile per entry that is not a directory, carrying the name, modification time in milliseconds
 * and size. The session is disconnected in every case. JSch and SFTP failures come back as
 * IOException, so the poller sees one exception type.
 */
package gov.va.ccrs.integration.util.sftp;

import com.github.drapostolos.rdp4j.spi.FileElement;
import com.github.drapostolos.rdp4j.spi.PolledDirectory;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * An SFTP folder that SftpPoll polls: each poll logs in with JSch and lists the files of the folder.
 * SftpPoll.SftpConfig sets the connection fields. As sFTPHelper does, the server's host key must be
 * in ~/.ssh/known_hosts.
 */
public class SftpDirectory implements PolledDirectory {

	/**
	 * Package-private and set from outside before the first listFiles; port is unboxed when it is
	 * passed to getSession.
	 */
	String host;
	Integer port;
	String username;
	String password;
	String workingDirectory;

	@Override
	public Set<FileElement> listFiles() throws IOException {
		Session session = null;
		try {
			JSch jsch = new JSch();
			File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
			// Without the file no host key is loaded, so the strict checking below rejects the
			// server and the poll fails with IOException.
			if (knownHosts.isFile()) {
				jsch.setKnownHosts(knownHosts.getAbsolutePath());
			}
			session = jsch.getSession(username, host, port);
			session.setPassword(password);
			Properties config = new Properties();
			config.put("StrictHostKeyChecking", "yes");
			session.setConfig(config);
			session.connect();

			ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect();
			// A set, so an entry the listing repeats is kept only once, as far as SftpFile's
			// equality allows.
			Set<FileElement> files = new HashSet<>();
			for (Object item : channel.ls(workingDirectory)) {
				ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) item;
				// Directories, including the . and .. entries, are left out, which is what makes
				// SftpFile.isDirectory always false.
				if (!entry.getAttrs().isDir()) {
					// getMTime is in seconds; multiplying by 1000L gives milliseconds in long
					// arithmetic, so 5 becomes 5000 with no int overflow for large times.
					files.add(new SftpFile(entry.getFilename(), entry.getAttrs().getMTime() * 1000L, entry.getAttrs().getSize()));
				}
			}
			channel.disconnect();
			return files;
		} catch (JSchException | SftpException e) {
			throw new IOException("Listing sftp://" + host + ":" + port + "/" + workingDirectory + " failed: " + e.getMessage(), e);
		} finally {
			if (session != null) {
				session.disconnect();
			}
		}
	}
}
