// Stand-in for Apache Cordova Android's CordovaWebView (not the real library): a plain WebView with the
// plug-ins named in res/xml/config.xml, reached from JavaScript through one exec bridge.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CordovaWebView {
    private final WebView view;
    private final PluginManager pluginManager;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CordovaWebView(Context context, CordovaInterface cordova) {
        view = new WebView(context);
        view.getSettings().setJavaScriptEnabled(true);
        pluginManager = new PluginManager(this, cordova, PluginManager.readConfigXml(context));
        view.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void exec(String service, String action, String callbackId, String rawArgs) {
                pluginManager.exec(service, action, callbackId, rawArgs);
            }
        }, "_cordovaNative");
    }

    public View getView() { return view; }

    public PluginManager getPluginManager() { return pluginManager; }

    public void loadUrl(final String url) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(url);
            }
        });
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        Object message = result.getMessage();
        String encoded = message instanceof JSONObject || message instanceof JSONArray || message == null
                ? String.valueOf(message) : JSONObject.quote(String.valueOf(message));
        final String js = "window.cordova && cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal() + ",["
                + encoded + "]," + result.getKeepCallback() + ");";
        view.post(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript(js, null);
            }
        });
    }

    public void handleDestroy() {
        pluginManager.onDestroy();
        view.destroy();
    }
}
