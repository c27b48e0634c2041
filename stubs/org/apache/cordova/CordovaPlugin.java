// Stand-in for Apache Cordova Android's CordovaPlugin (not the real library): the called members only.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return execute(action, new JSONArray(rawArgs), callbackContext);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    }

    public void onRestoreStateForActivityResult(android.os.Bundle state, CallbackContext callbackContext) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume(boolean multitasking) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onDestroy() {
    }
}
