/*
 * Runs CCRSScheduler2 end to end against TransferHosts and checks the upload and download timing
 * through file modification times. It then checks that an unparsable duration setting throws
 * before any job reaches the default scheduler.
 */
package gov.va.ccrs.main.quartz;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.main.PropertiesHelper;
import gov.va.ccrs.main.TransferHosts;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

class CCRSScheduler2Test {

	@TempDir
	Path ftpHome;

	@Test
	@Timeout(120)
	void uploadsSecondsLaterThenDownloadsMinutesLaterAndShutsDown() throws Exception {
		try (TransferHosts hosts = new TransferHosts(ftpHome)) {
			long start = System.currentTimeMillis();
			new CCRSScheduler2().fireJob();

			// The upload comes upload.scheduler.duration.sec (1) seconds after the start, the download
			// download.scheduler.duration.min (1) minutes after it.
			assertTrue(Files.getLastModifiedTime(hosts.uploaded).toMillis() - start < 30_000);
			// The 59,000 ms bound sits one second under the one-minute delay, so a download fired
			// right at the minute still passes with coarse timestamps.
			assertTrue(Files.getLastModifiedTime(hosts.downloaded).toMillis() - start >= 59_000);
		}
	}

	@Test
	void aNonNumericDurationStopsBeforeAnythingIsScheduled() throws Exception {
		// Reading one property first makes PropertiesHelper load its static prop, which the
		// reflection below then edits in place.
		PropertiesHelper.getProperty("upload.scheduler.duration.sec");
		Field loaded = PropertiesHelper.class.getDeclaredField("prop");
		loaded.setAccessible(true);
		Properties settings = (Properties) loaded.get(null);
		// The old value is kept so the finally block can restore it, since other tests read the
		// same loaded Properties.
		String duration = settings.getProperty("upload.scheduler.duration.sec");
		settings.setProperty("upload.scheduler.duration.sec", "soon");
		try {
			assertThrows(NumberFormatException.class, () -> new CCRSScheduler2().fireJob());
			// No job keys on the default scheduler shows that nothing was scheduled; shutting it
			// down afterwards leaves no running scheduler behind.
			Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
			assertTrue(scheduler.getJobKeys(GroupMatcher.anyJobGroup()).isEmpty());
			scheduler.shutdown();
		} finally {
			settings.setProperty("upload.scheduler.duration.sec", duration);
		}
	}
}
