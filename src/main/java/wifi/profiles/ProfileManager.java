/*
 * Adds open Wi-Fi profiles for the SSIDs of priority behaviours. The constructor snapshots those
 * SSIDs from BehaviourRegistry once, so behaviours registered after the singleton exists are not
 * picked up. ensurePriorityProfiles checks the autoLogin preference, which defaults to true. If it
 * is set, it runs a background task that reads the enabled configured networks and creates a
 * profile for each priority SSID missing from them.
 */
package wifi.profiles;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;

import app.util.WisprPrefs;
import wifi.prefs.PreferenceKeys;

import timber.log.Timber;

public class ProfileManager {

    public static ProfileManager instance;

    public final WifiManager wifiManager;

    public final List<String> priorityProfiles = new ArrayList<>();

    public Context context;

    public ProfileManager(Context context) {
        // makes sure the registry exists before the profiles are read from it
        BehaviourRegistry.getInstance();
        // The application context is used for the service and for storage, so the long-lived
        // singleton does not hold on to a caller's Activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.context = context.getApplicationContext();
        loadPriorityProfiles();
    }

    /**
     * The context is only used on the first call. Later calls return the existing instance and
     * ignore the argument.
     */
    public static ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager(context);
        }
        return instance;
    }

    /**
     * Appends without clearing, so each call adds the priority SSIDs again.
     */
    public final void loadPriorityProfiles() {
        for (MCareWisprBehaviour wispr : BehaviourRegistry.getInstance().getBehaviours()) {
            if (wispr.isPriority()) {
                priorityProfiles.addAll(wispr.getCreateProfiles());
            }
        }
    }

    /**
     * Builds an open network: the SSID is wrapped in double quotes and key management is NONE.
     * Nothing happens when Wi-Fi is off. Exceptions are logged and not thrown.
     */
    public void createNetworkProfile(String ssid) {
        try {
            if (wifiManager.isWifiEnabled()) {
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = "\"" + ssid + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.status = WifiConfiguration.Status.ENABLED;

                config.networkId = wifiManager.addNetwork(config);

                wifiManager.saveConfiguration();
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    public void ensurePriorityProfiles() {
        boolean isAutoConectEnabled =
                WisprPrefs.getBooleanByKey(context, PreferenceKeys.autoLogin, true);

        if (isAutoConectEnabled) {
            AsyncTask.execute(() -> {
                if (this.wifiManager.isWifiEnabled()) {
                    // Fetched once before the loop, so profiles created during this pass are not
                    // in the list being checked.
                    List<WifiConfiguration> enabledWifiConfigurations =
                            WifiUtil.getEnabledConfiguredNetworks(this.wifiManager, this.context);

                    for (String ssid : priorityProfiles) {
                        if (!containsSsid(ssid, enabledWifiConfigurations)) {
                            createNetworkProfile(ssid);
                        }
                    }
                }
            });
        }
    }

    /**
     * This is an exact, case-sensitive match on the SSID field, as given or in double quotes. A
     * null list never matches.
     */
    public boolean containsSsid(String ssid, List<WifiConfiguration> enabledConfigurationProfiles) {
        // For example, ssid Cafe matches SSID Cafe or "Cafe" but not cafe. Null entries and null
        // SSIDs are skipped.
        if (enabledConfigurationProfiles != null) {
            for (WifiConfiguration profile : enabledConfigurationProfiles) {
                if (profile != null && profile.SSID != null
                        && (profile.SSID.equals(ssid) || profile.SSID.equals("\"" + ssid + "\""))) {
                    return true;
                }
            }
        }
        return false;
    }
}
