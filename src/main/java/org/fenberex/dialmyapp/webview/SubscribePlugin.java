/*
 * Holds the subscribe call's callback and pushes each event through it as an OK result kept open,
 * so one callback receives many events.
 */
package org.fenberex.dialmyapp.webview;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public abstract class SubscribePlugin extends PlatformPlugin {
    public CallbackContext subscribeCallback;

    public void sendAsyncResult(final JSONObject result) {
        final PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
        pluginResult.setKeepCallback(true);
        subscribeCallback.sendPluginResult(pluginResult);
    }
}
