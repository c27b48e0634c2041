/*
 * A shared base fragment for the app's settings screen. onCreate inflates the preference XML,
 * wires the rate-app, auto-authentication, known-network notification and private-network priority
 * entries, and then sets up the notification-settings link. The known-network summary is kept in
 * step with the auto-authentication switch, and the notification with id 1205 is cleared when
 * either switch makes it irrelevant. Every onResume refreshes the private-network choices from the
 * current Wi-Fi state. Subclasses use showProgressDialog and dismissProgressDialog as a pair
 * around asynchronous work.
 */
package app.wifi.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.core.ConnectionNavigator;
import app.util.NotificationClearUtil;
import wifi.profiles.BehaviourRegistry;

public abstract class WifiPreferencesFragment extends PreferenceFragment {

    public ProgressDialog progressDialog;
    public Preference knownNetworkPreference;
    public Preference rateAppPreference;
    public Preference autoAuthPreference;
    public Preference notificationSettingsPreference;
    public MultiSelectListPreference privateNetworksPriorityPreference;
    /**
     * The summary defined in XML, saved once so refreshPrivateNetworks can restore it after
     * showing the Wi-Fi-off text.
     */
    private CharSequence privateNetworksPrioritySummary;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before any findPreference; subclasses calling super.onCreate first
        // rely on it.
        addPreferencesFromResource(R.xml.preference_screen);
        final SharedPreferencesWrapper prefs = new SharedPreferencesWrapper(getActivity());
        // Read once, and used only to pick the initial known-network summary. Later changes are
        // tracked by the auto-auth listener.
        final boolean isAutoAuthEnabled = prefs.isAutoAuth();

        this.rateAppPreference = this.findPreference(this.getResources().getString(R.string.key_link_rate_app));
        this.knownNetworkPreference = this.findPreference(this.getResources().getString(R.string.key_pref_notify_known_network));
        this.autoAuthPreference = this.findPreference(this.getResources().getString(R.string.key_pref_auto_auth));

        this.privateNetworksPriorityPreference =
            (MultiSelectListPreference) this.findPreference(this.getResources().getString(R.string.key_pref_private_networks_priority));

        if (this.privateNetworksPriorityPreference != null) {
            this.privateNetworksPrioritySummary = this.privateNetworksPriorityPreference.getSummary();
            // Android calls this handler before it persists the new value. The selection is
            // therefore stored here first, and then the registry profile names are refreshed from
            // prefs.getPreferredNetworks().
            this.privateNetworksPriorityPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                ((MultiSelectListPreference) preference).setValues((Set<String>) newValue);
                BehaviourRegistry.getInstance().setProfileNames(prefs.getPreferredNetworks());
                return true;
            });
        }

        if (this.knownNetworkPreference != null) {
            // With auto-authentication on, known-network notifications get the "disabled"
            // description.
            if (isAutoAuthEnabled) {
                this.knownNetworkPreference.setSummary(R.string.settings_notify_known_network_disabled_description);
            } else {
                this.knownNetworkPreference.setSummary(R.string.settings_notify_known_network_description);
            }

            // Turning the option off clears any notification with id 1205 that is still showing.
            // Turning it on shows nothing new.
            this.knownNetworkPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                if (!(boolean) newValue) {
                    // dismiss the pending notification with id 1205
                    NotificationClearUtil.clearNotificationById
                        (
                            this.getActivity(),
                            1205
                        );
                }
                return true;
            });
        }

        this.rateAppPreference.setOnPreferenceClickListener(preference -> {
            ConnectionNavigator.openAppRating(WifiPreferencesFragment.this.getActivity());
            // Returning false leaves the click unconsumed, so the preference's default click
            // handling still runs after the rating screen opens.
            return false;
        });

        // Keeps the known-network summary in step with this switch. Enabling auto-authentication
        // also clears the notification with id 1205.
        this.autoAuthPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if (((boolean) newValue)) {
                if (WifiPreferencesFragment.this.knownNetworkPreference != null) {
                    WifiPreferencesFragment.this.knownNetworkPreference.setSummary(R.string.settings_notify_known_network_disabled_description);
                }

                NotificationClearUtil.clearNotificationById(WifiPreferencesFragment.this.getActivity(), 1205);
            } else if (WifiPreferencesFragment.this.knownNetworkPreference != null) {
                WifiPreferencesFragment.this.knownNetworkPreference.setSummary(R.string.settings_notify_known_network_description);
            }

            return true;
        });

        // Runs last in onCreate, after the screen has been inflated.
        this.setupNotificationSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the list reflects Wi-Fi changes made while the screen was
        // away.
        this.refreshPrivateNetworks();
    }

    /**
     * Offers the SSIDs that WifiUtil reports as unconfigured as choices, with quotes stripped and
     * sorted. When Wi-Fi is off, the entry is disabled instead.
     */
    public final void refreshPrivateNetworks() {
        if (this.privateNetworksPriorityPreference != null) {
            final WifiManager manager = (WifiManager) this.getActivity().getApplicationContext().getSystemService(
                                                                                                                  Context.WIFI_SERVICE);
            // A null manager is treated the same as Wi-Fi being off.
            if (manager != null && manager.isWifiEnabled()) {
                final List<WifiConfiguration> networks = WifiUtil.getUnconfiguredNetworks(
                    manager,
                    BehaviourRegistry.getInstance(),
                    this.getActivity()
                                                                                         );

                final List<String> networkNames = new ArrayList<>();

                for (final WifiConfiguration config : networks) {
                    networkNames.add(WifiUtil.stripQuotes(config.SSID));
                }

                // The sort ignores case, and names that differ only in case compare equal. Since
                // Collections.sort is stable, ["beta", "Alpha", "alpha"] becomes ["Alpha",
                // "alpha", "beta"] with the two equal names kept in their original order.
                Collections.sort(
                    networkNames,
                    (o1, o2) -> {
                        if (o1.toLowerCase().compareTo(o2.toLowerCase()) > 0) {
                            return 1;
                        }
                        if (o1.toLowerCase().compareTo(o2.toLowerCase()) < 0) {
                            return -1;
                        }
                        return 0;
                    }
                                );

                // The same array serves as both entries and entry values, so the stored selection
                // is the set of SSIDs themselves.
                final CharSequence[] entries = networkNames.toArray(new CharSequence[networkNames.size()]);

                this.privateNetworksPriorityPreference.setEntries(entries);
                this.privateNetworksPriorityPreference.setEntryValues(entries);
                this.privateNetworksPriorityPreference.setSummary(this.privateNetworksPrioritySummary);
                this.privateNetworksPriorityPreference.setEnabled(true);
            } else {
                // Previously offered entries are left as they are; only the summary changes and
                // the entry is disabled.
                this.privateNetworksPriorityPreference.setSummary
                    (
                        this.getActivity().getString(R.string.settings_private_priority_description_alt)
                    );
                this.privateNetworksPriorityPreference.setEnabled(false);
            }
        }
    }

    /**
     * Creates a new dialog on every call and replaces the field. Calling it twice without a
     * dismiss leaves the first dialog unreferenced.
     */
    public void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("Aguarde...");
        this.progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled, so the user waits until a callback dismisses it.
        this.progressDialog.setCancelable(false);
        // The dialog is skipped while the activity is finishing, but it is still assigned so a
        // later dismiss finds it.
        if (!this.getActivity().isFinishing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or none is showing, so it can be called on every callback
     * path.
     */
    public void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public final void setupNotificationSettings() {
        this.notificationSettingsPreference =
            this.findPreference(this.getString(R.string.key_pref_notification_settings));

        // The per-app notification settings screen this opens exists from API 26 on. On older
        // versions the entry gets no click handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.notificationSettingsPreference != null) {
            this.notificationSettingsPreference.setOnPreferenceClickListener(preference -> {
                final Intent intent =
                    new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(
                                                                                    Settings.EXTRA_APP_PACKAGE,
                                                                                    WifiPreferencesFragment.this.getActivity().getPackageName()
                                                                                  );
                WifiPreferencesFragment.this.getActivity().startActivity(intent);
                return true;
            });
        }
    }

}
