/*
 * Runs CCRSScheduler's fireJob against TransferHosts with a four-minute timeout and checks that
 * the uploaded file is no newer than the downloaded one, so the upload came first.
 */
package gov.va.ccrs.main.quartz;

import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.main.TransferHosts;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class CCRSSchedulerTest {

	@TempDir
	Path ftpHome;

	@Test
	@Timeout(240)
	void uploadsAtTheNextMinuteThenDownloadsAndShutsDown() throws Exception {
		try (TransferHosts hosts = new TransferHosts(ftpHome)) {
			new CCRSScheduler().fireJob();

			assertTrue(Files.getLastModifiedTime(hosts.uploaded).compareTo(Files.getLastModifiedTime(hosts.downloaded)) <= 0);
		}
	}
}
