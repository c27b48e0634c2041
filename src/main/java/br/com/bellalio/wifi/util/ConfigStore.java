package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import br.com.bellalio.wifi.domain.Config;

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

    /**
     * The senders whose SMS codes are accepted (acceptedSmsNumbers of the stored configuration);
     * null while no configuration is stored.
     */
    public List<String> getSmsSenders() {
        Config config = getConfig() == null ? null : new Gson().fromJson(getConfig(), Config.class);
        return config == null ? null : config.acceptedSmsNumbers;
    }

    public void saveConfig(String config, String eTag) {
        preferences.edit().putString("config", config).putString("etag", eTag).apply();
    }
}
