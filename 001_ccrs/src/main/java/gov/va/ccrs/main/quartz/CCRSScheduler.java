package gov.va.ccrs.main.quartz;

import gov.va.ccrs.helpers.PropertiesHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.quartz.CronScheduleBuilder;
import org.quartz.DateBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Schedules the upload job and, once it has finished, the download job. The
 * delays in minutes are configured by 'upload.scheduler.duration.min' and
 * 'download.scheduler.duration.min'.
 * 
 * @see CCRSSchedulerListener
 * @see UploadJob
 * @see DownloadJob
 * 
 */
public class CCRSScheduler implements ILatch {

	/**
	 * One count per phase; the download phase swaps in a fresh latch so that it waits for its own
	 * signal.
	 */
	private CountDownLatch latch = new CountDownLatch(1);

	public static void main(String[] args) throws Exception {
		CCRSScheduler ccrsScheduler = new CCRSScheduler();
		ccrsScheduler.fireJob();
	}

	/**
	 * schedules and runs two jobs: upload and download
	 */
	public void fireJob() throws Exception {

		// get a scheduler
		SchedulerFactory schedFact = new StdSchedulerFactory();
		Scheduler scheduler = schedFact.getScheduler();

		scheduler.getListenerManager().addSchedulerListener(
				new CCRSSchedulerListener(scheduler));

		// don't forget to start the scheduler!
		scheduler.start();

		// define the job and tie it to the UploadJob class
		JobBuilder jobBuilder = JobBuilder.newJob(UploadJob.class);

		JobDataMap data = new JobDataMap();
		// The job gets this object under "latch" and can release the waiting await through
		// countDown.
		data.put("latch", this);

		JobDetail jobDetail = jobBuilder.usingJobData("upload",
				CCRSScheduler.class.getName()).usingJobData(data)
				.withIdentity("uploadJob", "group1").build();

		// Both triggers use this single reading, taken before the upload runs.
		Calendar rightNow = Calendar.getInstance();
		int hour = rightNow.get(Calendar.HOUR_OF_DAY);
		int min = rightNow.get(Calendar.MINUTE);
		System.out.println("Current time: " + new Date());

		int scheduleMinute = min;
		int scheduleHour = hour;
		int uploadDurationToStart = 1;
		String uploadDurationStr = PropertiesHelper
				.getProperty("upload.scheduler.duration.min");

		// convert duration to int
		if (null != uploadDurationStr && !"".equals(uploadDurationStr)) {
			// A non-numeric value throws NumberFormatException; null or empty keeps the default of
			// 1.
			uploadDurationToStart = Integer.parseInt(uploadDurationStr);
		}

		// Past minute 59 the time wraps into the next hours, and 23 into hour 0: at 10:58 with 3,
		// "0 1 11 * * ? *".
		if (min + uploadDurationToStart > 59) {
			// roll over
			scheduleMinute = min - 60 * ((min + uploadDurationToStart) / 60);
			scheduleHour = (hour + (min + uploadDurationToStart) / 60) % 24;
		}

		// Trigger to fire upload job the configured number of minutes from
		// current time, as a cron expression
		Trigger trigger = TriggerBuilder
				.newTrigger()
				.withIdentity("uploadTrigger", "group1")
				.startAt(DateBuilder.todayAt(hour, min, 0))
				.withSchedule(
						CronScheduleBuilder.cronSchedule(("0 " + (scheduleMinute + uploadDurationToStart) + " " + scheduleHour + " "
								+ "* * ? *"))).build();

		// The cron "0 M H * * ? *" fires daily at H:M, e.g. at 10:30 with duration 1 it is "0 31
		// 10 * * ? *".
		scheduler.scheduleJob(jobDetail, trigger);

		// wait for the upload job to finish
		latch.await();

		// Replaced before the download job is scheduled, so that job's countDown reaches the new
		// latch.
		latch = new CountDownLatch(1);
		JobBuilder downloadJobBuilder = JobBuilder.newJob(DownloadJob.class);

		JobDataMap downloadData = new JobDataMap();
		downloadData.put("latch", this);

		JobDetail downloadJobDetail = downloadJobBuilder.usingJobData("download",
				CCRSScheduler.class.getName()).usingJobData(downloadData)
				.withIdentity("downloadJob", "group1").build();

		scheduleMinute = min;
		scheduleHour = hour;
		int downloadDurationToStart = 2;
		String downloadDurationToStartStr = PropertiesHelper
				.getProperty("download.scheduler.duration.min");

		// convert duration to int
		if (null != downloadDurationToStartStr
				&& !"".equals(downloadDurationToStartStr)) {
			downloadDurationToStart = Integer
					.parseInt(downloadDurationToStartStr);
		}

		// On rollover the time wraps as for the upload: at 10:58 with 2, "0 0 11 * * ? *".
		if (min + downloadDurationToStart > 59) {
			// roll over
			scheduleMinute = min - 60 * ((min + downloadDurationToStart) / 60);
			scheduleHour = (hour + (min + downloadDurationToStart) / 60) % 24;
		}
		System.out.println("Current time: " + new Date());
		// Starts when the upload trigger starts: after midnight, todayAt would name the next day.
		Trigger downloadTrigger = TriggerBuilder
				.newTrigger()
				.withIdentity("downloadTrigger", "group1")
				.startAt(trigger.getStartTime())
				.withSchedule(
						CronScheduleBuilder.cronSchedule(("0 " + (scheduleMinute + downloadDurationToStart) + " " + scheduleHour + " "
								+ "* * ? *"))).build();

		scheduler.scheduleJob(downloadJobDetail, downloadTrigger);

		// Only after the download signal is the scheduler shut down, which also ends the daily
		// upload trigger.
		latch.await();
		System.out.println("All triggers executed. Shutdown scheduler");
		scheduler.shutdown();
	}

	@Override
	public void countDown() {
		// Releases whichever latch the field holds when the job calls it.
		latch.countDown();
	}
}
