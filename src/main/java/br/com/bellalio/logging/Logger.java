package br.com.bellalio.logging;

import timber.log.Timber;

/**
 * Tagged log of the Wi-Fi services, written through Timber.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void error(String tag, String message) {
        Timber.tag(tag).e(message);
    }
}
