/*
 * Quartz job that runs the download transfer and, whether that returns or throws, counts down the
 * ILatch found under "latch" in the merged job data map, so the waiting thread is always released.
 */
package gov.va.ccrs.main.quartz;

import gov.va.ccrs.main.CCRSFileTransfer;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Downloads the files, then releases the scheduler waiting on the ILatch stored under "latch".
 */
public class DownloadJob implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			CCRSFileTransfer.downloadFiles();
		} catch (Exception e) {
			// Wrapping keeps the cause, so Quartz reports the real failure.
			throw new JobExecutionException(e);
		} finally {
			((ILatch) context.getMergedJobDataMap().get("latch")).countDown();
		}
	}
}
