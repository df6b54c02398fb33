/*
 * Prepares fee.zip for upload and report.zip in the server's outbound folder, clears any earlier
 * download, then starts an FTP server and a mail server process. close stops both, mail first.
 */
package gov.va.ccrs.main;

import gov.va.ccrs.stubs.FtpServerStandIn;
import gov.va.ccrs.stubs.MailServerProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.ftpserver.FtpServer;

/**
 * The FTP and mail stand-ins of the test settings, with one file to upload and one to download.
 */
public class TransferHosts implements AutoCloseable {

	public final Path uploaded;
	public final Path downloaded = Paths.get("target/test-work/download\\report.zip");
	public final MailServerProcess mail;
	private final FtpServer ftp;

	public TransferHosts(Path ftpHome) throws Exception {
		Files.writeString(Files.createDirectories(Paths.get("target/test-work/upload")).resolve("fee.zip"), "fee");
		Files.writeString(Files.createDirectories(ftpHome.resolve("outbound")).resolve("report.zip"), "report");
		// The inbound folder is created so the upload has somewhere to store fee.zip; uploaded
		// only names where it will appear.
		uploaded = Files.createDirectories(ftpHome.resolve("inbound")).resolve("fee.zip");
		// Deleting the old download makes a later read prove this run fetched it.
		Files.deleteIfExists(downloaded);
		ftp = FtpServerStandIn.start(12121, "ccrs", "ccrs", ftpHome.toString());
		mail = new MailServerProcess(12525, 13465, "ccrs", "ccrs");
	}

	@Override
	public void close() {
		mail.close();
		ftp.stop();
	}
}
