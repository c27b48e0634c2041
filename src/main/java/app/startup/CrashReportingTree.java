/*
 * Timber tree that sends only error-level logs carrying a throwable to Crashlytics as non-fatal
 * exceptions; every other log is dropped.
 */
package app.startup;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class CrashReportingTree extends Timber.Tree {
    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.ERROR && t != null) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }
}
