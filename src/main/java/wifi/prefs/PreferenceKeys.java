/*
 * Preference key names shared by the Wi-Fi code. For example, autoLogin is read by ProfileManager
 * and logOffUrl by WifiCredentials. The fields are non-final, so reassigning one changes where
 * values are stored.
 */
package wifi.prefs;

public class PreferenceKeys {
    public static String autoLogin = "mcareWiFi_pref_autoLogin";
    public static String logOffUrl = "mcareWiFi_pref_logOffUrl";
    public static String privateNetwork = "pref.privateNetwork";
    public static String autoDisconnection = "pref.autoDisconnection";
    public static String knownNetworkNotification = "preference_known_network_notification";
    public static String CONNECTING = "pref.connecting";
    public static String NO_CREDENTIALS_SHOWN = "pref.noCredentialsShown";
}
