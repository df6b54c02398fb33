/*
 * Exercises the SFTP download, its archive step and the FTP upload of both sFTPHelper and
 * FTPHelper against local servers. user.home points at a temporary folder so the host-key check
 * reads its .ssh/known_hosts. It also checks the refusals for an unknown host key, a blank user
 * and a missing configuration file.
 */
package gov.va.ccrs.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.filetransfer.FTPHelper;
import gov.va.ccrs.stubs.FtpServerStandIn;
import gov.va.ccrs.stubs.SftpServerStandIn;

import com.jcraft.jsch.JSchException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class SftpTransferTest {

	/**
	 * The local download folder is shared by every test and is not emptied between them.
	 */
	private static final Path LOCAL = Paths.get("target/test-work/inbound");

	@TempDir
	Path remoteRoot;

	@TempDir
	Path home;

	private String userHome;

	@BeforeEach
	void userHome() {
		userHome = System.getProperty("user.home");
		// The real value is kept for the AfterEach to restore, so other tests see their normal
		// home.
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void restoreUserHome() {
		System.setProperty("user.home", userHome);
	}

	private SshServer startSftp() throws Exception {
		// The server gets a host key file and the known_hosts path under the redirected home,
		// which the client's host check reads.
		return SftpServerStandIn.start(12222, "ccrs", "ccrs", remoteRoot, remoteRoot.resolve("host.key"),
				home.resolve(".ssh/known_hosts"));
	}

	/**
	 * Remote folders sit under target/test-work inside the server root, the same relative paths
	 * the helpers use locally.
	 */
	private Path remote(String folder) throws Exception {
		return Files.createDirectories(remoteRoot.resolve("target/test-work").resolve(folder));
	}

	@Test
	@Timeout(60)
	void downloadsAndArchivesTheCompressedFilesThenUploadsOverFtp() throws Exception {
		Files.createDirectories(LOCAL);
		// stale.zip plays a file from a previous run, which the download must clear.
		Files.writeString(LOCAL.resolve("stale.zip"), "old run");
		Path archive = remote("archive");
		Files.writeString(remote("outbound").resolve("a.zip"), "first");
		Files.writeString(remote("outbound").resolve("notes.txt"), "stays");
		SshServer sftp = startSftp();
		try {
			// Only .zip entries are fetched and moved to archive; notes.txt must stay in outbound.
			sFTPHelper.getsFTPFiles();
			assertEquals("first", Files.readString(LOCAL.resolve("a.zip")));
			assertFalse(Files.exists(LOCAL.resolve("stale.zip")));
			assertTrue(Files.exists(archive.resolve("a.zip")));
			assertTrue(Files.exists(remote("outbound").resolve("notes.txt")));

			Files.writeString(remote("outbound").resolve("b.zip"), "second");
			// FTPHelper.getsFTPFiles must behave the same way: drop the earlier a.zip locally,
			// fetch b.zip and archive it.
			FTPHelper.getsFTPFiles();
			assertEquals("second", Files.readString(LOCAL.resolve("b.zip")));
			assertFalse(Files.exists(LOCAL.resolve("a.zip")));
			assertTrue(Files.exists(archive.resolve("b.zip")));
		} finally {
			sftp.stop();
		}

		// The upload reads the local sftpPath and writes the remote targetFolder, on the configured port.
		Files.writeString(Files.createDirectories(Paths.get("target/test-work/outbound")).resolve("up.zip"), "up");
		Path ftpHome = Files.createDirectories(remoteRoot.resolve("ftp"));
		Files.createDirectories(ftpHome.resolve("target/test-work/inbound"));
		FtpServer ftp = FtpServerStandIn.start(12222, "ccrs", "ccrs", ftpHome.toString());
		try {
			sFTPHelper.uploadFTPFiles();
		} finally {
			ftp.stop();
		}
		assertEquals("up", Files.readString(ftpHome.resolve("target/test-work/inbound/up.zip")));
	}

	@Test
	void refusesAnUnknownHostKeyAnEmptyLoginAndAMissingConfiguration() throws Exception {
		Files.writeString(remote("outbound").resolve("c.zip"), "third");
		SshServer sftp = startSftp();
		try {
			// With known_hosts gone the server's key is unknown, so nothing is fetched or archived
			// and no exception leaves getsFTPFiles.
			Files.delete(home.resolve(".ssh/known_hosts"));
			sFTPHelper.getsFTPFiles();
			assertFalse(Files.exists(LOCAL.resolve("c.zip")));
			assertFalse(Files.exists(remote("archive").resolve("c.zip")));
		} finally {
			sftp.stop();
		}

		// A blank user is set on the static field through reflection and reset in finally so later
		// logins still work.
		Field user = sFTPHelper.class.getDeclaredField("_sftpUser");
		user.setAccessible(true);
		user.set(null, " ");
		Method connect = sFTPHelper.class.getDeclaredMethod("openSftpConnection");
		connect.setAccessible(true);
		InvocationTargetException refused;
		try {
			// Method.invoke wraps what openSftpConnection throws, so the JSchException is read as
			// the cause.
			refused = assertThrows(InvocationTargetException.class, () -> connect.invoke(null));
		} finally {
			user.set(null, "ccrs");
		}
		assertTrue(refused.getCause() instanceof JSchException);
		assertEquals("The sFTP User, Password or Server name can't Empty", refused.getCause().getMessage());

		// Loaded without the test resources, the helper finds no config.properties on its classpath.
		URL classes = PropertiesHelper.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
			Method getProperty = loader.loadClass(PropertiesHelper.class.getName()).getMethod("getProperty", String.class);
			InvocationTargetException missing = assertThrows(InvocationTargetException.class,
					() -> getProperty.invoke(null, "sftpServer"));
			assertEquals("Configuration File Not found", missing.getCause().getMessage());
		}
	}
}
