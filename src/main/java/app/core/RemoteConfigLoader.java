package app.core;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.Config;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public final class RemoteConfigLoader {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public Companion() {
        }

        /**
         * The fetch result goes to FetchCompleteListener, which activates and then reloads
         * ConfigWrapper.
         */
        public final void updateConfigFromPush() {
            w.a.a.a("Updating config from push notification");

            m.h.a.u.a remoteConfig = m.h.a.u.a.e();
            remoteConfig.c(0L).addOnCompleteListener(new FetchCompleteListener(remoteConfig));
        }

        @NotNull
        public final m.h.a.u.a initRemoteConfig() {
            w.a.a.a("Initializing Firebase Remote Config");

            m.h.a.u.a remoteConfig = m.h.a.u.a.e();
            remoteConfig.h(new m.h.a.u.c.a().a());
            remoteConfig.i(R.xml.remote_config_defaults);
            return remoteConfig;
        }

        @NotNull
        public final Config fetchConfig() {
            w.a.a.a("Getting config from Firebase Remote Config");

            m.h.a.u.a remoteConfig = m.h.a.u.a.e();
            // "config_object_android" holds the whole Config as a single JSON string.
            String configJson = remoteConfig.g("config_object_android");

            // Gson returns null for null or empty JSON. Malformed JSON throws, which
            // ConfigWrapper.updateConfig catches.
            Object service = (new Gson()).fromJson(configJson, Config.class);

            return (Config)service;
        }


    }
}
