package org.fenberex.dialmyapp.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;

/**
 * Answers the page that opened MapsActivity with the picked place (ACTION_COORDINATES_SELECTED,
 * BUNDLE_COORDINATES) and unregisters itself.
 */
public class UIPluginBroadcastReceiver extends BroadcastReceiver {
    private final BaseApplication application;
    private final CallbackContext callbackContext;

    public UIPluginBroadcastReceiver(BaseApplication application, CallbackContext callbackContext) {
        this.application = application;
        this.callbackContext = callbackContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            callbackContext.success(new JSONObject(intent.getStringExtra("BUNDLE_COORDINATES")));
        } catch (JSONException | NullPointerException e) {
            callbackContext.error("no coordinates");
        }
        application.unregisterReceiver(this);
    }
}
