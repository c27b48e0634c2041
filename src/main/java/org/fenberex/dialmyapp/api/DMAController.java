package org.fenberex.dialmyapp.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.phone.AbstractCallReceiver;

/**
 * The SDK's switches: stopped (the SDK does nothing) and intercepting (calls are handled), and the
 * custom interceptors that AbstractCallReceiver reads.
 */
public class DMAController {
    public static final String PREFERENCES = "DMAController";
    public static final String KEY_STOPPED = "stopped";
    public static final String KEY_INTERCEPTING = "intercepting";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getStoppedState(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static boolean getInterceptingState(Context context) {
        return prefs(context).getBoolean(KEY_INTERCEPTING, true);
    }

    /** Stores the interceptors by number, as AbstractCallReceiver.getCustomIntecetionNumbers reads them. */
    public static void setCustomInterceptionNumbers(Context context, Map<String, Interceptor> interceptors) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Interceptor> e : interceptors.entrySet()) {
                json.put(e.getKey(), e.getValue().toString());
            }
        } catch (JSONException ignored) {
        }
        context.getSharedPreferences(AbstractCallReceiver.SHARED_PREFERECES_CALL_RECEIVER, Context.MODE_PRIVATE).edit()
                .putString(AbstractCallReceiver.SHARED_PREFERECES_CUSTOM_INTERCEPTORS, json.toString()).apply();
    }
}
