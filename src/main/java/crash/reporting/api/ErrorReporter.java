package crash.reporting.api;

import timber.log.Timber;

/**
 * Crash reporting of handled errors; with no crash-reporting service in the app, they are logged.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void log(String message) {
        Timber.tag("ErrorReporter").w(message);
    }

    public static void logException(Throwable throwable) {
        Timber.tag("ErrorReporter").e(throwable);
    }
}
