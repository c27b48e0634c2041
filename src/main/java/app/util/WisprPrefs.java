/*
 * Reads and writes the default shared preferences through static helpers. Each value is addressed
 * either by a raw key or by a string resource id, which context.getString turns into the key.
 * Every helper gets its SharedPreferences from getPreferences, which caches one instance per
 * Context. Named getters and setters cover the disconnect URL, username, sponsored extra, login
 * URL, offer code, logcat capture and auto-disconnect. The disconnect URL written here is read and
 * then cleared by WisprDisconnector.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import wifi.prefs.PreferenceKeys;
import wifi.resources.StringResources;

public class WisprPrefs {
    /**
     * Keyed by Context instance, so each distinct context passed in adds an entry and stays
     * referenced by the map.
     */
    public static Map<Context, SharedPreferences> preferencesCache = new HashMap<>();

    public static boolean getBooleanByResId(Context context, int resId, boolean defValue) {
        // The default assigned here is replaced on the next line. The defValue passed to
        // getBoolean is what applies when the key is missing.
        boolean result = defValue;
        final SharedPreferences preferences = getPreferences(context);
        result = preferences.getBoolean(context.getString(resId), defValue);
        return result;
    }

    public static boolean getBooleanByKey(Context context, String key, boolean defValue) {
        boolean result = defValue;
        final SharedPreferences preferences = getPreferences(context);
        result = preferences.getBoolean(key, defValue);
        return result;
    }

    public static String getDisconnectUrl(Context context) {
        // Defaults to an empty string, so callers should test for emptiness as well as null.
        return getStringByResId(context, StringResources.mcareWifi_pref_fon_disconnect_url, "");
    }

    public static SharedPreferences getPreferences(Context context) {
        // On a cache miss the default preferences are loaded and stored for this context.
        SharedPreferences result = preferencesCache.get(context);
        if (result == null) {
            result = PreferenceManager.getDefaultSharedPreferences(context);
            preferencesCache.put(context, result);
        }
        return result;
    }

    public static String getStringByResId(Context context, int resId, String defValue) {
        String result = defValue;
        final SharedPreferences preferences = getPreferences(context);
        // For example, resId is first turned into its key string, and a missing key returns
        // defValue.
        result = preferences.getString(context.getString(resId), defValue);
        return result;
    }

    public static String getStringByKey(Context context, String key, String defValue) {
        String result = defValue;
        final SharedPreferences preferences = getPreferences(context);
        result = preferences.getString(key, defValue);
        return result;
    }

    public static String getUsername(Context context) {
        // Returns an empty string when no username has been saved.
        return getStringByResId(context, StringResources.mcareWifi_pref_username, "");
    }

    public static String getSponsoredExtra(Context context) {
        // Returns an empty string when no sponsored extra has been saved.
        return getStringByResId(context, StringResources.mcareWifi_pref_user_sponsored_extra, "");
    }

    /**
     * Auto-disconnect counts as disabled when the key was never written, as on the settings screen.
     */
    public static boolean isAutoDisconnectEnabled(Context context) {
        return WisprPrefs.getBooleanByKey(context, PreferenceKeys.autoDisconnection, false);
    }

    public static boolean isLogcatCaptureEnabled(Context context) {
        // Logcat capture counts as off until it is set.
        return getBooleanByResId(context, StringResources.mcareWifi_pref_logcat_capture, false);
    }

    public static void clearDisconnectUrl(Context context) {
        removeByResId(context, StringResources.mcareWifi_pref_fon_disconnect_url);
        // Logged even when no URL was stored, because removeByResId does nothing in that case.
        timber.log.Timber.i("Fon Disconnect URL Deleted!");
    }

    public static void removeByResId(Context context, int resId) {
        final SharedPreferences preferences = getPreferences(context);
        // When the key is absent, no editor is opened and nothing is written.
        if (preferences.contains(context.getString(resId))) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove(context.getString(resId));
            // apply() updates memory at once and writes to disk in the background.
            editor.apply();
        }
    }

    public static void removeByKey(Context context, String key) {
        final SharedPreferences preferences = getPreferences(context);
        if (preferences.contains(key)) {
            final SharedPreferences.Editor editor = preferences.edit();
            // Removing a key makes later reads return the caller's default.
            editor.remove(key);
            editor.apply();
        }
    }

    public static void clearSponsoredExtra(Context context) {
        // Same removal path as the disconnect URL. It is a no-op when the key is absent.
        removeByResId(context, StringResources.mcareWifi_pref_user_sponsored_extra);
        timber.log.Timber.i("Sponsored Extra Value Deleted!");
    }

    public static void putBooleanByResId(Context context, int resId, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // value must be non-null because it is unboxed to a boolean here.
        editor.putBoolean(context.getString(resId), value);
        editor.apply();
    }

    public static void putStringByResId(Context context, int resId, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null value stores null, and getString then returns null rather than the default.
        editor.putString(context.getString(resId), value);
        editor.apply();
    }

    public static void putBooleanByKey(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // As in putBooleanByResId, value is unboxed and must be non-null.
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putStringByKey(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setDisconnectUrl(Context context, String loginUrl) {
        // Stored under the disconnect URL key, so getDisconnectUrl returns this value.
        putStringByResId(context, StringResources.mcareWifi_pref_fon_disconnect_url, loginUrl);
    }

    public static void setLogcatCapture(Context context, boolean value) {
        putBooleanByResId(context, StringResources.mcareWifi_pref_logcat_capture, value);
    }

    public static void setLoginUrl(Context context, String loginUrl) {
        putStringByResId(context, StringResources.mcareWifi_pref_login_url, loginUrl);
        // The full URL is written to the log.
        WifiLog.log("Preferences", "loginURL saved (" + loginUrl + ")");
    }

    public static void setOfferCode(Context context, String offerCode) {
        putStringByResId(context, StringResources.mcareWifi_pref_offer_code, offerCode);
        // The offer code is written to the log as well.
        WifiLog.log("Preferences", "OfferCode saved (" + offerCode + ")");
    }

    public static void setSponsoredExtra(Context context, String sponsoredExtra) {
        // Read back by getSponsoredExtra and removed by clearSponsoredExtra.
        putStringByResId(context, StringResources.mcareWifi_pref_user_sponsored_extra, sponsoredExtra);
    }
}
