package org.fenberex.dialmyapp.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;

/**
 * Starts an activity described in JSON: "class" (a class of this app), "package", "action",
 * "data", "type", "flags" and "extras" (an object of string, number and boolean values).
 */
public class AppUtils {
    public static Intent toIntent(BaseApplication application, JSONObject json) {
        Intent intent = new Intent();
        String action = json.optString("action", null);
        if (action != null && !action.isEmpty()) intent.setAction(action);
        String className = json.optString("class", null);
        if (className != null && !className.isEmpty()) {
            intent.setClassName(json.optString("package", application.getPackageName()), className);
        } else if (json.has("package")) {
            intent.setPackage(json.optString("package"));
        }
        String data = json.optString("data", null);
        String type = json.optString("type", null);
        if (data != null && !data.isEmpty() && type != null && !type.isEmpty()) {
            intent.setDataAndType(Uri.parse(data), type);
        } else if (data != null && !data.isEmpty()) {
            intent.setData(Uri.parse(data));
        } else if (type != null && !type.isEmpty()) {
            intent.setType(type);
        }
        JSONObject extras = json.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = extras.opt(key);
                if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
                else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
                else if (value instanceof Long) intent.putExtra(key, (Long) value);
                else if (value instanceof Double) intent.putExtra(key, (Double) value);
                else intent.putExtra(key, String.valueOf(value));
            }
        }
        intent.addFlags(json.optInt("flags", 0) | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startActivity(BaseApplication application, JSONObject json, CallbackContext callbackContext) {
        if (json == null) {
            if (callbackContext != null) callbackContext.error("no intent");
            return;
        }
        try {
            application.startActivity(toIntent(application, json));
            if (callbackContext != null) callbackContext.success();
        } catch (ActivityNotFoundException e) {
            BaseApplication.w("no activity for " + json);
            if (callbackContext != null) callbackContext.error(String.valueOf(e.getMessage()));
        }
    }
}
