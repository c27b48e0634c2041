package org.fenberex.dialmyapp.userdata;

import android.content.Context;

import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.Subsystem;

/**
 * The user-scope rule of the call filter: whether this user is in the SDK's scope, and the
 * company numbers exempt from the filter (SDK preferences: a boolean and a JSON array).
 */
public class ConfigurationDataManager extends Subsystem {
    public static final String KEY_IN_SCOPE = "DMA_CLIENT_IN_SCOPE";
    public static final String KEY_DONT_FILTER = "DMA_DONT_FILTER_PHONES";

    public ConfigurationDataManager(Context context) {
        super(context, "ConfigurationDataManager");
    }

    public static boolean isClientInScope(BaseApplication application) {
        return application.getPreferences().getBoolean(KEY_IN_SCOPE, true);
    }

    public static boolean dontFilterCompanyPhone(BaseApplication application, String phone) {
        String list = application.getPreferences().getString(KEY_DONT_FILTER, "[]");
        try {
            org.json.JSONArray phones = new org.json.JSONArray(list);
            for (int i = 0; i < phones.length(); i++) {
                if (phone.equals(phones.optString(i))) return true;
            }
        } catch (org.json.JSONException ignored) {
        }
        return false;
    }
}
