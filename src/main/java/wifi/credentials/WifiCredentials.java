package wifi.credentials;

import android.content.Context;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import app.util.WisprPrefs;
import wifi.prefs.PreferenceKeys;

public class WifiCredentials {

    /**
     * The key comes from the class's simple name, e.g. class Foo gives
     * "br.com.bellalio.wifi.library_Foo_username". Classes sharing a simple name share
     * credentials. The result is empty when unset.
     */
    public static String getUsername(Context context, Class<? extends MCareWisprBehaviour> wispr) {
        return WisprPrefs.getStringByKey(context, "br.com.bellalio.wifi.library_"
                + wispr.getSimpleName() + "_username", "");
    }

    public static String getPassword(Context context, Class<? extends MCareWisprBehaviour> wispr) {
        return WisprPrefs.getStringByKey(context, "br.com.bellalio.wifi.library_"
                + wispr.getSimpleName() + "_password", "");
    }

    public static String getLogOffUrl(Context context) {
        return WisprPrefs.getStringByKey(context, PreferenceKeys.logOffUrl, "");
    }
}
