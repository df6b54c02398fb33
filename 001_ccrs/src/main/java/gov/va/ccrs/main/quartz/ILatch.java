/*
 * Lets code holding only this interface signal that a waiting phase may continue.
 */
package gov.va.ccrs.main.quartz;

public interface ILatch {
	/**
	 * CCRSScheduler counts down its current latch, releasing whichever phase fireJob awaits.
	 */
	void countDown();
}
