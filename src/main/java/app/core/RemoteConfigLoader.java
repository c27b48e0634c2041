/*
 * Drives Firebase Remote Config: it sets up defaults and starts fetches whose completion flows
 * through FetchCompleteListener and ActivateCompleteListener into ConfigWrapper. It also parses
 * the active config_object_android JSON into a Config with Gson. Parsing reads whatever values are
 * active at the moment of the call.
 */
package app.core;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.Config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import timber.log.Timber;

import org.jetbrains.annotations.NotNull;

public final class RemoteConfigLoader {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public Companion() {
        }

        /**
         * Sets the in-app defaults, then fetches and activates like updateConfigFromPush.
         */
        public final void load() {
            FirebaseRemoteConfig remoteConfig = initRemoteConfig();
            // A minimum fetch interval of 0 seconds treats cached values as stale, so the backend
            // is asked again each time.
            remoteConfig.fetch(0L).addOnCompleteListener(new FetchCompleteListener(remoteConfig));
        }

        public final void updateConfigFromPush() {
            Timber.d("Updating config from push notification");

            // Unlike load, skips initRemoteConfig and reuses the instance's current settings and
            // defaults.
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.fetch(0L).addOnCompleteListener(new FetchCompleteListener(remoteConfig));
        }

        @NotNull
        public final FirebaseRemoteConfig initRemoteConfig() {
            Timber.d("Initializing Firebase Remote Config");

            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            return remoteConfig;
        }

        @NotNull
        public final Config fetchConfig() {
            Timber.d("Getting config from Firebase Remote Config");

            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String configJson = remoteConfig.getString("config_object_android");

            // Malformed JSON makes Gson throw, which ConfigWrapper.updateConfig catches and
            // reports.
            Object service = (new Gson()).fromJson(configJson, Config.class);

            return (Config)service;
        }


    }
}
