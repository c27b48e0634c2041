// Stand-in for Apache Cordova Android's PluginManager (not the real library): creates the plug-ins that
// res/xml/config.xml names (<feature name="..."><param name="android-package" value="..."/></feature>)
// and runs their actions.
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PluginManager {
    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, String> classes;
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova, Map<String, String> classes) {
        this.webView = webView;
        this.cordova = cordova;
        this.classes = classes;
    }

    public static Map<String, String> readConfigXml(Context context) {
        Map<String, String> result = new LinkedHashMap<>();
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) return result;
        try (XmlResourceParser xml = context.getResources().getXml(id)) {
            String feature = null;
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if ("feature".equals(xml.getName())) {
                    feature = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && feature != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    result.put(feature, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            LOG.e("PluginManager", "config.xml", e);
        }
        return result;
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && classes.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(classes.get(service)).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                LOG.e("PluginManager", "cannot create " + service, e);
                return null;
            }
            plugin.initialize(cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Class not found"));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (Exception e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public void onActivityResult(CordovaPlugin plugin, int requestCode, int resultCode, Intent intent) {
        plugin.onActivityResult(requestCode, resultCode, intent);
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) plugin.onDestroy();
    }
}
