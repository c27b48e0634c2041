package org.fenberex.dialmyapp.userdata;

import android.content.Context;
import android.os.Build;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK's pages and back end know of the user: device id, app, device model, language, and
 * the properties the host app gives.
 */
public class UserData {
    private final Context context;
    private final JSONObject userProps;

    public UserData(Context context) {
        this(context, null);
    }

    public UserData(Context context, JSONObject userProps) {
        this.context = context;
        this.userProps = userProps;
    }

    public JSONObject toJson(boolean withDevice, boolean withProps) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", DeviceIdUtil.getDeviceId(context));
            json.put("app", context.getPackageName());
            json.put("lang", Locale.getDefault().getLanguage());
            if (withDevice) {
                json.put("model", Build.MODEL);
                json.put("os", "Android " + Build.VERSION.RELEASE);
            }
            if (withProps && userProps != null) {
                for (Iterator<String> keys = userProps.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    json.put(key, userProps.opt(key));
                }
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
