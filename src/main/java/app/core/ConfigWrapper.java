/*
 * Holds the app's configuration, parsed from the Firebase Remote Config JSON, and hands out typed
 * sections of it. init creates the single shared instance, whose constructor loads the config at
 * once; getInstance fails until then, and updateConfig reloads after each remote activation. When
 * config or a section is missing, some getters return a fresh default object, some null and some
 * an empty string. Locale-aware getters pick a pt-BR or en-US entry through LocaleResolver and
 * prefer its texts over the unlocalized ones.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import br.com.bellalio.wifi.domain.Config;
import br.com.bellalio.wifi.domain.ConfigAdVideoEntity;
import br.com.bellalio.wifi.domain.ConfigAdvertising;
import br.com.bellalio.wifi.domain.ConfigCampaign;
import br.com.bellalio.wifi.domain.ConfigConnectionCheck;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.domain.ConfigFeedbackEntity;
import br.com.bellalio.wifi.domain.ConfigMubi;
import br.com.bellalio.wifi.domain.ConfigNotificationGateway;
import br.com.bellalio.wifi.domain.ConfigPortalCodes;
import br.com.bellalio.wifi.domain.ConfigReportManager;
import br.com.bellalio.wifi.domain.ConfigServiceEntity;
import br.com.bellalio.wifi.domain.ConfigStatusReportEntity;
import br.com.bellalio.wifi.domain.ConfigTermsOfUse;
import br.com.bellalio.wifi.domain.LocaleEntity;
import br.com.bellalio.wifi.library.model.BehaviourConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class ConfigWrapper {
    /**
     * The shared instance; assigned only by init, so every getInstance call before init throws.
     */
    public static ConfigWrapper instance;
    public Context appContext;
    /**
     * Last successfully parsed config; stays null until a parse succeeds and is replaced as a
     * whole by each successful updateConfig.
     */
    public Config config;

    public ConfigWrapper(Context context) {
        // Keeps the application context rather than the caller's, since the wrapper lives as long
        // as the static instance.
        this.appContext = context.getApplicationContext();
        updateConfig();
    }

    public static ConfigWrapper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must initialize config with initialize() first.");
        }
        return instance;
    }

    public static void init(Application application) {
        instance = new ConfigWrapper(application);
    }

    public ConfigAdvertising getAdvertisingConfig() {
        // Tests the field, not getConfig(), so a missing config returns a default section without
        // triggering another reload; the other getters that check config directly follow the same
        // rule.
        if (config!= null && config.advertisingconfig != null) {
            return getConfig().advertisingconfig;
        }
        return new ConfigAdvertising();
    }

    public String getDisplayName() {
        return getConfig().displayName;
    }

    public List<BehaviourConfig> getNetworks() {
        return getConfig().networks;
    }

    public ConfigCampaign getCampaignConfig() {
        if (config!= null && config.campaign != null) {
            return getConfig().campaign;
        }
        return new ConfigCampaign();
    }

    public ConfigAdVideoEntity getAdVideoConfig() {
        return config != null ? getConfig().adVideo : null;
    }

    public final Config getConfig() {
        // Retries updateConfig on every call while config is null, so the result can still be null
        // if the reload fails again.
        if (config == null) {
            updateConfig();
        }
        return config;
    }

    public ConfigTermsOfUse getTermsOfUse() {
        return config != null ? getConfig().termsOfUse : null;
    }

    public String getConnectionUrl() {
        return getConfig() != null && getConfig().connectionURL != null ? getConfig().connectionURL : "";
    }

    public ConfigConnectionCheck getConnectionCheck() {
        return config != null ? getConfig().connectionCheck : null;
    }

    public ConfigFbShareScreen getFbShareConfig(String screenName) {
        if (config!= null && config.fbShare != null) {
            // getConfigForScreen picks the entry for screenName; its shareOptions are then
            // overwritten with the localized ones, so the change persists in the cached config
            // until the next successful updateConfig.
            ConfigFbShareScreen configForScreen = getConfig().fbShare.getConfigForScreen(screenName);
            if (configForScreen != null) {
                LocaleEntity localeEntity = LocaleResolver.resolveLocale(appContext, configForScreen.locale);

                // No pt-BR or en-US entry matching the device language gives null even though a
                // screen config exists.
                if (localeEntity != null) {
                    configForScreen.shareOptions = localeEntity.fbShareLocale;
                    return configForScreen;
                }
            }
        }
        return null;
    }

    public ConfigFeedbackEntity getFeedbackConfig() {
        if (config!= null && config.feedback != null) {
            return getConfig().feedback;
        }
        return null;
    }

    @NotNull
    public List<String> getAcceptedLoginUrls() {
        if (config!= null && config.acceptedLoginUrl != null) {
            return getConfig().acceptedLoginUrl;
        }
        // Never null: an absent list yields an immutable empty list.
        return Collections.emptyList();
    }

    public int getMinutesToNotify(int defaultTime) {
        // A minutesToNotify of 0 counts as unset: with feedback.minutesToNotify 0 and defaultTime
        // 30 the result is 30, while a configured 45 gives 45.
        return getConfig() != null && getConfig().feedback != null && getConfig().feedback.minutesToNotify != 0? getConfig().feedback.minutesToNotify : defaultTime;
    }

    public ConfigMubi getMubiConfig() {
        if (config!= null && config.mubi != null) {
            return getConfig().mubi;
        }
        return new ConfigMubi();
    }

    public ConfigNotificationGateway getNotificationGateway() {
        if (config!= null && config.notificationGateway != null) {
            return getConfig().notificationGateway;
        }
        return new ConfigNotificationGateway();
    }

    public String getOnNetworkFoundText() {
        if (getConfig() == null) {
            return "";
        }

        // Order of choice: the localized notification text when the locale list resolves, else the
        // unlocalized notification text, else an empty string. A resolved entry wins even if its
        // onNetworkFound is null.
        if (getConfig().notification != null && getConfig().notification.locale != null) {
            LocaleEntity localeEntity = LocaleResolver.resolveLocale(appContext, getConfig().notification.locale);
            if (localeEntity != null && localeEntity.notification != null) {
                return localeEntity.notification.onNetworkFound;
            }
        }

        return getConfig().notification != null ? getConfig().notification.onNetworkFound : "";
    }

    /**
     * Same lookup order as getOnNetworkFoundText, for the onNeedUserAuth text.
     */
    public String getOnNeedUserAuthText() {
        if (getConfig() == null) {
            return "";
        }
        if (getConfig().notification != null && getConfig().notification.locale != null) {
            LocaleEntity localeEntity = LocaleResolver.resolveLocale(appContext, getConfig().notification.locale);
            if (localeEntity != null && localeEntity.notification != null) {
                return localeEntity.notification.onNeedUserAuth;
            }
        }

        return getConfig().notification != null ? getConfig().notification.onNeedUserAuth : "";
    }

    /**
     * Same lookup order as getOnNetworkFoundText, for the onConnectionSuccess text.
     */
    public String getOnConnectionSuccessText() {
        if (getConfig() == null) {
            return "";
        }
        if (getConfig().notification != null && getConfig().notification.locale != null) {
            LocaleEntity localeEntity = LocaleResolver.resolveLocale(appContext, getConfig().notification.locale);
            if (localeEntity != null && localeEntity.notification != null) {
                return localeEntity.notification.onConnectionSuccess;
            }
        }

        return getConfig().notification != null ? getConfig().notification.onConnectionSuccess : "";
    }

    public Map<String, String> getRatingScreenConfig() {
        if (getConfig() == null) {
            return null;
        }
        // Prefers the localized feedbackScreen map, then the unlocalized one; null when neither
        // exists or config is missing.
        if (getConfig().feedback != null && getConfig().feedback.locale != null) {
            LocaleEntity localeEntity = LocaleResolver.resolveLocale(appContext, getConfig().feedback.locale);
            if (localeEntity != null && localeEntity.feedback != null && localeEntity.feedback.feedbackScreen != null) {
                return localeEntity.feedback.feedbackScreen.getRatingScreenConfig();
            }
        }

        return getConfig().feedback != null && getConfig().feedback.feedbackScreen != null ? getConfig().feedback.feedbackScreen.getRatingScreenConfig() : null;
    }

    public ConfigPortalCodes getPortalCode(int portalCode) {
        if (config!= null && config.portalCodes != null) {
            for (ConfigPortalCodes configPortalCodes : getConfig().portalCodes) {
                if (configPortalCodes.code == portalCode) {
                    LocaleEntity localeEntity = LocaleResolver.resolveLocale(appContext, configPortalCodes.locale);
                    if (localeEntity != null && localeEntity.portalMessages != null) {
                        // Copies the localized message and buttonText onto the matching cached
                        // entry itself, so later callers see them until the config is reloaded.
                        configPortalCodes.message = localeEntity.portalMessages.message;
                        configPortalCodes.buttonText = localeEntity.portalMessages.buttonText;
                        return configPortalCodes;
                    }
                    // only the first entry with a matching code is considered
                    return null;
                }
            }
        }
        return null;
    }

    public ConfigReportManager getReportManagerConfig() {
        if (config!= null && config.reportmanager != null) {
            return getConfig().reportmanager;
        }
        return new ConfigReportManager();
    }

    public ConfigServiceEntity getServiceConfig(String serviceId) {
        if (config!= null && config.services != null) {
            for (ConfigServiceEntity services : getConfig().services) {
                // Returns the first entry whose isDesiredConfig accepts serviceId, so list order
                // decides between several matches; null when none does.
                if (services.isDesiredConfig(serviceId)) {
                    return services;
                }
            }
        }
        return null;
    }

    public ConfigStatusReportEntity getStatusReportConfig() {
        if (config != null && config.statusReport != null) {
            return getConfig().statusReport;
        }
        return null;
    }

    public void updateConfig() {
        try {
            // Replaces config only when fetchConfig returns. Any exception, a JSON parse error
            // included, is reported to Crashlytics and logged, and the previous config stays in
            // place.
            config = RemoteConfigLoader.Companion.fetchConfig();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Timber.e("ConfigWrapper failed to update configs");
            Timber.e(e);
        }
    }
}
