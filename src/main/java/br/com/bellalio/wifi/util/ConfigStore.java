package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app configuration last fetched by CheckConfigurationService, kept with its ETag so the next
 * request can be answered 304.
 */
public class ConfigStore {

    private static ConfigStore instance;

    private final SharedPreferences preferences;

    private ConfigStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("config_store", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    public String getETag() {
        return preferences.getString("etag", null);
    }

    public String getConfig() {
        return preferences.getString("config", null);
    }

    public void saveConfig(String config, String eTag) {
        preferences.edit().putString("config", config).putString("etag", eTag).apply();
    }
}
