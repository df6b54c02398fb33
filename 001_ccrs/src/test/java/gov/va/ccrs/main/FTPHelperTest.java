/*
 * Checks that FTPHelper reports failure by returning false rather than throwing. It runs first
 * against a server that rejects the configured password, then against one that accepts it but
 * lacks the inbound folder and holds a dangling link, where the readable file must still download.
 */
package gov.va.ccrs.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import gov.va.ccrs.stubs.FtpServerStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FTPHelperTest {

	@TempDir
	Path ftpHome;

	@Test
	void reportsAFailedTransferAndGoesOnWithTheOtherFiles() throws Exception {
		Files.writeString(Files.createDirectories(Paths.get("target/test-work/upload")).resolve("fee.zip"), "fee");
		Path outbound = Files.createDirectories(ftpHome.resolve("outbound"));
		Files.writeString(outbound.resolve("report.zip"), "report");
		// The link points at a file that doesn't exist, so this one entry fails while report.zip
		// beside it transfers.
		Files.createSymbolicLink(outbound.resolve("gone.zip"), outbound.resolve("missing.zip"));
		// The backslash is kept as written: on Windows this is report.zip inside download,
		// elsewhere a file literally named download\report.zip in target/test-work.
		Path downloaded = Paths.get("target/test-work/download\\report.zip");
		Files.deleteIfExists(downloaded);

		// The server refuses the password: neither transfer succeeds.
		FtpServer ftp = FtpServerStandIn.start(12121, "ccrs", "another", ftpHome.toString());
		try {
			assertFalse(FTPHelper.uploadFTPFiles());
			assertFalse(FTPHelper.downloadFTPFiles());
		} finally {
			ftp.stop();
		}

		// The server has no inbound folder to store in, and refuses the file whose link leads nowhere;
		// the other file still comes.
		ftp = FtpServerStandIn.start(12121, "ccrs", "ccrs", ftpHome.toString());
		try {
			assertFalse(FTPHelper.uploadFTPFiles());
			assertFalse(FTPHelper.downloadFTPFiles());
			assertEquals("report", Files.readString(downloaded));
		} finally {
			ftp.stop();
		}
	}
}
