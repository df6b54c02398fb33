/*
 * Uploads a local file through CCRSFileTransfer.main to an FTP server on port 21 and checks that
 * it arrived under the same relative folder inside the server home.
 */
package gov.va.ccrs.filetransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.va.ccrs.stubs.FtpServerStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class CCRSFileTransferTest {

	@TempDir
	Path ftpHome;

	@Test
	@Timeout(60)
	void uploadsTheLocalFilesOnPort21() throws Exception {
		Path local = Files.createDirectories(Paths.get("target/test-work/outbound"));
		Files.writeString(local.resolve("fee.zip"), "fee");
		Path remote = Files.createDirectories(ftpHome.resolve("target/test-work/inbound"));
		// Port 21 is privileged on many systems, so binding it may need extra rights.
		FtpServer server = FtpServerStandIn.start(21, "ccrs", "ccrs", ftpHome.toString());
		try {
			CCRSFileTransfer.main(new String[0]);
		} finally {
			server.stop();
		}
		// The file is checked after the server stops, so it must be fully written by the time main
		// returns.
		assertEquals("fee", Files.readString(remote.resolve("fee.zip")));
	}
}
