package gov.va.ccrs.main.quartz;

import gov.va.ccrs.main.PropertiesHelper;

import java.util.Calendar;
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
 * Same two-phase flow as CCRSScheduler, but to the second. Calendar arithmetic handles minute,
 * hour and day rollover.
 */
public class CCRSScheduler2 implements ILatch {

	private CountDownLatch latch = new CountDownLatch(1);

	public static void main(String[] args) throws Exception {

		CCRSScheduler2 ccrsScheduler = new CCRSScheduler2();
		ccrsScheduler.fireJob();

	}

	public void fireJob() throws Exception {

		SchedulerFactory schedFact = new StdSchedulerFactory();
		Scheduler scheduler = schedFact.getScheduler();

		scheduler.getListenerManager().addSchedulerListener(
				new CCRSSchedulerListener(scheduler));

		scheduler.start();
		JobBuilder jobBuilder = JobBuilder.newJob(UploadJob.class);
		JobDataMap data = new JobDataMap();
		data.put("latch", this);
		JobDetail jobDetail = jobBuilder
				.usingJobData("upload", "gov.va.ccrs.main.quartz.CCRSScheduler")
				.usingJobData(data).withIdentity("uploadJob", "group1").build();
		Calendar rightNowUpload = Calendar.getInstance();
		// Both calendars hold the same start instant, so the download offset is measured from that
		// start and not from upload completion. If the upload ends after the download time, the
		// download fires at once.
		Calendar rightNowDownload = Calendar.getInstance();
		
		// The trigger is set up to start immediately adding seconds to it
		int hour = rightNowUpload.get(Calendar.HOUR_OF_DAY);// it return 24 hour in
														// day

		int min = rightNowUpload.get(Calendar.MINUTE);
		
		int sec = rightNowUpload.get(Calendar.SECOND);
		
		System.out.println("Current Time Hour:" + hour + " Minute:" + min + " Sec:" + sec);

		// Schedule for the upload job is set to duration from properties file
		int uploadDurationToStart = 1;

		String uploadDurationStr = PropertiesHelper
				.getProperty("upload.scheduler.duration.sec");
		
		if (null != uploadDurationStr && !("").equals(uploadDurationStr)) {
			// A non-numeric value throws NumberFormatException out of fireJob before anything is
			// scheduled.
			uploadDurationToStart = Integer.parseInt(uploadDurationStr);
		}
		
		// Example: 13:59:50 plus 15 seconds gives 14:00:05, so the cron becomes "5 0 14 * * ? *".
		rightNowUpload.add(Calendar.SECOND, uploadDurationToStart);
		
		int uploadScheduleHour = rightNowUpload.get(Calendar.HOUR_OF_DAY);
		
		int uploadScheduleMinute = rightNowUpload.get(Calendar.MINUTE);
		
		int uploadScheduleSec = rightNowUpload.get(Calendar.SECOND);
		
		String uploadScheduleTime = "" + uploadScheduleSec + " "
								+ uploadScheduleMinute + " " + uploadScheduleHour
								+ "";

		System.out.println("Upload Schedule Time (Secs Mins Hours) : " + uploadScheduleTime);

		Trigger trigger = TriggerBuilder
				.newTrigger()
				.withIdentity("uploadTrigger", "group1")
				.startAt(DateBuilder.todayAt(hour, min, sec))
				.withSchedule(
						CronScheduleBuilder.cronSchedule("" + uploadScheduleTime 
								+ " * * ? *")).build();
		
		scheduler.scheduleJob(jobDetail, trigger);
		
		latch.await();
		
		// After the upload job is complete then schedule for download job
		latch = new CountDownLatch(1);

		JobBuilder downloadJobBuilder = JobBuilder.newJob(DownloadJob.class);
		JobDataMap downloadData = new JobDataMap();
		downloadData.put("latch", this);
	
		JobDetail downloadJobDetail = downloadJobBuilder
				.usingJobData("download",
						"gov.va.ccrs.main.quartz.CCRSScheduler")
				.usingJobData(downloadData).withIdentity("downloadJob", "group1")
				.build();

		// Schedule for the download job is set to duration from properties file
		int downloadDurationToStart = 2;

		String downloadDurationToStartStr = PropertiesHelper
				.getProperty("download.scheduler.duration.min");
		
		if (null != downloadDurationToStartStr && !("").equals(downloadDurationToStartStr)) {
			downloadDurationToStart = Integer.parseInt(downloadDurationToStartStr);
		}

		// The download offset is in minutes, as its key says.
		rightNowDownload.add(Calendar.MINUTE, downloadDurationToStart);
		
		int downloadScheduleHour = rightNowDownload.get(Calendar.HOUR_OF_DAY);
		
		int downloadScheduleMinute = rightNowDownload.get(Calendar.MINUTE);
		
		int downloadScheduleSec = rightNowDownload.get(Calendar.SECOND);
		
		String downloadScheduleTime = "" + downloadScheduleSec + " "
				+ downloadScheduleMinute + " " + downloadScheduleHour
				+ "";
		
		System.out.println("Download Schedule Time (Sec Min Hour) : " + downloadScheduleTime);
		
		// The trigger start time is kept the same as for the upload trigger.
		Trigger downloadTrigger = TriggerBuilder
				.newTrigger()
				.withIdentity("downloadTrigger", "group1")
				.startAt(trigger.getStartTime())
				.withSchedule(
						CronScheduleBuilder.cronSchedule("" + downloadScheduleTime 
								 + " * * ? *")).build();
		scheduler.scheduleJob(downloadJobDetail, downloadTrigger);
		
		// Now Wait for the download job to finish
		latch.await();

		System.out.println("All triggers executed. Shutdown scheduler");
		scheduler.shutdown();
	}

	@Override
	public void countDown() {
		this.latch.countDown();

	}

}
