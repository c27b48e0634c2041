/*
 * Remembers when the app was last opened, as epoch milliseconds in the private "imalivePref"
 * preferences file. getInstance builds one shared instance on first use; markOpened stamps the
 * current time, and getLastOpened returns 0 until it has run once.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class LastOpenedPrefs {

    public SharedPreferences prefs;
    public static LastOpenedPrefs instance;

    public LastOpenedPrefs(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("imalivePref", Context.MODE_PRIVATE);
    }

    public static LastOpenedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new LastOpenedPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public long getLastOpened() {
        return prefs.getLong("last_app_opened", 0);
    }

    public void markOpened() {
        // apply writes to disk in the background, so the new value is visible in memory at once
        // but may not yet be persisted.
        prefs.edit().putLong("last_app_opened", System.currentTimeMillis()).apply();
    }
}
