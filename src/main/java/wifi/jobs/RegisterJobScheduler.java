/*
 * Thin entry point for device registration that forwards to NgtRegisterJob's scheduler, so it
 * keeps that scheduler's skip-if-pending rule.
 */
package wifi.jobs;

/**
 * Schedules the device registration job.
 */
public final class RegisterJobScheduler {

    public static final RegisterJobSchedulerHelper Companion = new RegisterJobSchedulerHelper();

    public static final class RegisterJobSchedulerHelper {

        public RegisterJobSchedulerHelper() {
        }

        public final void scheduleRegisterJob() {

            NgtRegisterJob.Companion.schedule();

        }

    }

}
