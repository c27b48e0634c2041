package logging.util;

import timber.log.Timber;

/**
 * The log of the ad partners' SDK code, written through Timber.
 */
public final class AdLog {

    private AdLog() {
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void log(String tag, String message) {
        Timber.tag(tag).i(message);
    }
}
