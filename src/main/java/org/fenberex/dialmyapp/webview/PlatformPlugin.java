package org.fenberex.dialmyapp.webview;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.InjectingRef;

/**
 * Base of the SDK's JavaScript plug-ins. An action is handled in two steps: handle(..., false)
 * first, on the bridge thread; its answer says whether the action is done (SYNC, ASYNC: the
 * callback answers later), must run again on the UI thread (UI_SYNC) or on the thread pool
 * (ASYNC_POOL) with the last argument true, or is unknown (WRONG).
 */
public abstract class PlatformPlugin extends CordovaPlugin {
    public enum ResType { SYNC, ASYNC, UI_SYNC, ASYNC_POOL, WRONG }

    public BaseApplication application;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        application = InjectingRef.getApplicationInstance(cordova.getActivity());
        application.inject(this);
        super.initialize(cordova, webView);
    }

    public abstract ResType handle(String action, CordovaArgs args, CallbackContext callbackContext, boolean second) throws JSONException;

    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        ResType res = handle(action, args, callbackContext, false);
        if (res == ResType.UI_SYNC || res == ResType.ASYNC_POOL) {
            Runnable again = new Runnable() {
                @Override
                public void run() {
                    try {
                        handle(action, args, callbackContext, true);
                    } catch (JSONException e) {
                        callbackContext.error(String.valueOf(e.getMessage()));
                    }
                }
            };
            if (res == ResType.UI_SYNC) {
                cordova.getActivity().runOnUiThread(again);
            } else {
                cordova.getThreadPool().execute(again);
            }
        }
        return res != ResType.WRONG;
    }
}
