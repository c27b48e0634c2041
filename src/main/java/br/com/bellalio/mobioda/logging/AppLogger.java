package br.com.bellalio.mobioda.logging;

import android.util.Log;

import br.com.bellalio.mobioda.model.LogEntry;

import timber.log.Timber;

/**
 * The library's log: each line goes to Timber and to the LogController that LogViewer shows.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void warning(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    private static void log(int priority, String tag, String message) {
        Timber.tag(tag).log(priority, message);
        LogController.getInstance().add(new LogEntry(priority, tag, message));
    }
}
