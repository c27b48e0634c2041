/*
 * Wraps the default SharedPreferences behind string-resource keys, caching one instance per
 * application context. Every getter and setter resolves the resource ID to its key string first.
 * isConfigured combines these reads to decide whether a stored username and password exist for a
 * given login action.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bellalio.oiwifi.network.service.WISPrLoggerService;

import java.util.HashMap;
import java.util.Map;

public class PreferencesHelper {

    /**
     * One entry per application Context. No method here removes entries, so only the
     * application context is kept referenced.
     */
    static private Map<Context, SharedPreferences> preferencesCache = new HashMap<Context, SharedPreferences>();

    /**
     * Any Context can be passed, because the cache key is always its application context. On the
     * first call for an application, the default preferences are loaded and stored. Later calls
     * return the cached instance.
     */
    static public SharedPreferences getPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = preferencesCache.get(appContext);

        if (preferences == null) {
            // The default preferences file is tied to the package, so loading it through the given
            // context yields the same file as through the application context.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferencesCache.put(appContext, preferences);
        }

        return preferences;
    }

    static public String getString(Context context, int resourceId, String defaultValue) {
        String key = context.getString(resourceId);
        return getPreferences(context).getString(key, defaultValue);
    }
    
    public static void removePreference(Context context, int resId){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(context.getString(resId));
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        editor.commit();
    }
    
    /**
     * The Boolean is auto-unboxed by putBoolean, so null throws NullPointerException.
     */
    public static void putBoolean(Context context, int resId, Boolean value){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(context.getString(resId),  value);
        editor.commit();
    }
    
    public static void putString(Context context, int resId, String value){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(context.getString(resId),  value);
        editor.commit();
    }
    
    public static boolean getBoolean(Context context, int resId, boolean defaultValue){
        String key = context.getString(resId);
        return getPreferences(context).getBoolean(key, defaultValue);
    }
    
    /**
     * Returns true when the user name and password needed to log in for the given action are filled.
     * @param logAction Actions specified at {@link WISPrLoggerService}.
     */
    static public boolean isConfigured(Context context, String logAction) {
        // Empty defaults mean any unmatched action, or missing values, leaves both strings blank
        // and the result false.
        String username = "";
        String password = "";
        
        if (WISPrLoggerService.metroLogAction.equals(logAction)) {
            username = PreferencesHelper.getString(context, R.string.preferences_oiWifiUsername, "");
            password = PreferencesHelper.getString(context, R.string.preferences_oiWifiPassword, "");
            
        } else if (WISPrLoggerService.fonLogAction.equals(logAction)) {
        	
            username = PreferencesHelper.getString(context, R.string.preferences_oiWifiUsername, "");
            password = PreferencesHelper.getString(context, R.string.preferences_oiWifiPassword, "");
            
        } else if (WISPrLoggerService.vexLogAction.equals(logAction)) {
        	
        	username = PreferencesHelper.getString(context, R.string.preferences_oiWifiUsername, "");
        	// The Vex action pairs the shared username with a separate password key; the metro and
        	// FON actions both read the same username and password pair.
        	password = PreferencesHelper.getString(context, R.string.preferences_otaWifiPassword, "");
        }

        // Trimming makes whitespace-only values count as empty; for example, a password of "  "
        // gives false.
        return username.trim().length() > 0 && password.trim().length() > 0;
    }    
}
