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
	@Timeout(60)
	void uploadsThenDownloadsSecondsLaterAndShutsDown() throws Exception {
		try (TransferHosts hosts = new TransferHosts(ftpHome)) {
			new CCRSScheduler2().fireJob();

			assertTrue(Files.getLastModifiedTime(hosts.uploaded).compareTo(Files.getLastModifiedTime(hosts.downloaded)) <= 0);
		}
	}

	@Test
	void aNonNumericDurationStopsBeforeAnythingIsScheduled() throws Exception {
		PropertiesHelper.getProperty("upload.scheduler.duration.sec");
		Field loaded = PropertiesHelper.class.getDeclaredField("prop");
		loaded.setAccessible(true);
		Properties settings = (Properties) loaded.get(null);
		String duration = settings.getProperty("upload.scheduler.duration.sec");
		settings.setProperty("upload.scheduler.duration.sec", "soon");
		try {
			assertThrows(NumberFormatException.class, () -> new CCRSScheduler2().fireJob());
			Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
			assertTrue(scheduler.getJobKeys(GroupMatcher.anyJobGroup()).isEmpty());
			scheduler.shutdown();
		} finally {
			settings.setProperty("upload.scheduler.duration.sec", duration);
		}
	}
}
