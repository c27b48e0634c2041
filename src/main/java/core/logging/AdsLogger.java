package core.logging;

import timber.log.Timber;

/**
 * Logs the errors of the ad screens.
 */
public final class AdsLogger {

    private AdsLogger() {
    }

    public static void log(Throwable throwable) {
        Timber.e(throwable);
    }
}
