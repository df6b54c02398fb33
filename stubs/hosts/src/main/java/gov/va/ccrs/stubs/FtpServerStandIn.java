/*
 * Starts Apache FtpServer with a single account whose only granted authority is write permission,
 * and creates its home folder first.
 */
package gov.va.ccrs.stubs;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the FTP server of the file transfers: Apache FtpServer with one user who may write
 * in a local home folder.
 *
 * Run: FtpServerStandIn port user password homeFolder
 */
public class FtpServerStandIn {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("FTP server stand-in on port " + args[0] + ", home " + new File(args[3]).getAbsolutePath());
	}

	public static FtpServer start(int port, String user, String password, String home) throws FtpException {
		new File(home).mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());

		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home);
		account.setAuthorities(List.of(new WritePermission()));
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		userManager.save(account);
		serverFactory.setUserManager(userManager);

		FtpServer server = serverFactory.createServer();
		server.start();
		return server;
	}
}
