package gov.va.ccrs.stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyPair;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for the SFTP servers: Apache MINA SSHD with one user who logs in with a password and
 * sees a local folder as the server's root. The host key is kept in hostKeyFile, and its line is
 * added to knownHostsFile, since the clients check host keys strictly.
 *
 * Run: SftpServerStandIn port user password rootFolder hostKeyFile knownHostsFile
 */
public class SftpServerStandIn {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]), Paths.get(args[4]), Paths.get(args[5]));
		System.out.println("SFTP server stand-in on port " + args[0] + ", root " + Paths.get(args[3]).toAbsolutePath());
		Thread.currentThread().join();
	}

	public static SshServer start(int port, String user, String password, Path root, Path hostKeyFile,
			Path knownHostsFile) throws IOException {
		Files.createDirectories(root);
		SshServer server = SshServer.setUpDefaultServer();
		server.setPort(port);
		SimpleGeneratorHostKeyProvider hostKeys = new SimpleGeneratorHostKeyProvider(hostKeyFile);
		server.setKeyPairProvider(hostKeys);
		server.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
		server.start();

		KeyPair key = hostKeys.loadKeys(null).iterator().next();
		String line = "[localhost]:" + port + " " + PublicKeyEntry.toString(key.getPublic());
		if (knownHostsFile.getParent() != null) {
			Files.createDirectories(knownHostsFile.getParent());
		}
		if (!Files.exists(knownHostsFile) || !Files.readAllLines(knownHostsFile).contains(line)) {
			Files.write(knownHostsFile, List.of(line), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		return server;
	}
}
