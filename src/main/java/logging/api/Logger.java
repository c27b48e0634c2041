package logging.api;

import timber.log.Timber;

/**
 * The ad providers' log, written through Timber.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(String message) {
        Timber.e(message);
    }

    public static void info(String message) {
        Timber.i(message);
    }
}
