/*
 * Runs the whole CCRSFileTransfer main against the FTP and mail servers of TransferHosts and
 * checks that the upload and download both happened and that each notice reached every recipient.
 */
package gov.va.ccrs.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CCRSFileTransferTest {

	@TempDir
	Path ftpHome;

	@Test
	void uploadsThenDownloadsAndMailsEachNotice() throws Exception {
		try (TransferHosts hosts = new TransferHosts(ftpHome)) {
			CCRSFileTransfer.main(new String[0]);

			assertEquals("fee", Files.readString(hosts.uploaded));
			assertEquals("report", Files.readString(hosts.downloaded));
			// Three copies of each notice: to, cc and bcc.
			List<String> received = hosts.mail.awaitReceived(6);
			assertEquals(3, received.stream().filter(line -> line.contains("[CCRS files uploaded]")).count());
			assertEquals(3, received.stream().filter(line -> line.contains("[CCRS files downloaded]")).count());
			// Only the first received line is checked for the to and cc lists, so changing the
			// configured recipients breaks this assert.
			assertTrue(received.get(0).contains(" to [fee.office@localhost] cc [supervisor@localhost]"));
		}
	}
}
