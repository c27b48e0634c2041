package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * A simple class to check if given operations have expired.
 */
public class ExpiryTimer {

    /**
     * Stores SystemClock.elapsedRealtime() values, which count from boot and ignore wall-clock
     * changes.
     */
    public SharedPreferences prefs;
    public static ExpiryTimer instance;

    public ExpiryTimer(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("TimerPref", Context.MODE_PRIVATE);
    }

    public static ExpiryTimer getInstance(Context context) {
        if (instance == null) {
            instance = new ExpiryTimer(context);
        }
        return instance;
    }

    /**
     * Returns true, and issues a new timestamp, if the given <tt>key</tt> has no
     * timestamp in the {@link SharedPreferences}, its timestamp lies in the future,
     * or more than <tt>size</tt> <tt>units</tt> have passed since it was issued.
     */
    public boolean isExpired(String key, TimeUnit units, int size) {
        final long value = prefs.getLong(key, -1);

        // Computed before the -1 check, but not used in that branch.
        final long elapsed = SystemClock.elapsedRealtime() - value;
        if (value == -1) {
            markTimestamp(key);
            return true;
        } else if (elapsed < 0) {
            markTimestamp(key);
            return true;
        } else if (elapsed > units.toMillis(size)) {
            markTimestamp(key);
            return true;
        }

        return false;
    }

    /**
     * Issues a new timestamp for the given <tt>key</tt>.
     */
    public void markTimestamp(String key) {
        prefs.edit().putLong(key, SystemClock.elapsedRealtime()).apply();
    }

}
