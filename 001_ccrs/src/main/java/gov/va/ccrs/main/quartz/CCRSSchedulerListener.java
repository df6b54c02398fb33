/*
 * Turns Quartz scheduler lifecycle callbacks into log lines prefixed with the scheduler's name.
 * Only start, job scheduling, error and shutdown are overridden; the SchedulerListenerSupport base
 * leaves every other callback doing nothing.
 */
package gov.va.ccrs.main.quartz;

import gov.va.ccrs.helpers.LogHelper;

import org.apache.log4j.Level;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.listeners.SchedulerListenerSupport;

/**
 * Logs what happens to the scheduler of the transfer jobs.
 */
public class CCRSSchedulerListener extends SchedulerListenerSupport {

	private final Scheduler scheduler;

	public CCRSSchedulerListener(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * An exception here, including one from getSchedulerName, is printed to stderr instead of
	 * thrown, so it never reaches the Quartz callback that logged it.
	 */
	private void log(Level level, String message) {
		try {
			LogHelper.Log(level, scheduler.getSchedulerName() + ": " + message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void schedulerStarted() {
		log(Level.INFO, "scheduler started");
	}

	@Override
	public void jobScheduled(Trigger trigger) {
		log(Level.INFO, "job " + trigger.getJobKey() + " scheduled, next fire time " + trigger.getNextFireTime());
	}

	@Override
	public void schedulerError(String msg, SchedulerException cause) {
		log(Level.ERROR, msg + ": " + cause.getMessage());
	}

	@Override
	public void schedulerShutdown() {
		log(Level.INFO, "scheduler shut down");
	}
}
