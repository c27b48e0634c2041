package app.core.lib.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept for the status report: when the app's login page was last shown (0 = never).
 */
public class SettingsPreferences {

    private static SettingsPreferences instance;

    private final SharedPreferences preferences;

    private SettingsPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPreferences(context);
        }
        return instance;
    }

    public long getLastAppViewDate() {
        return preferences.getLong("last_app_view_date", 0L);
    }
}
