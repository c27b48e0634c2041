/*
 * Broadcast receiver that logs each incoming intent and hands it to ReceivingManager only when
 * every gate passes. The controller must report not stopped and intercepting, and the application
 * must be found. The action must then be in ALWAYS_HANDLING_ACTIONS, or the discovery manager must
 * report this installation's version as the latest. Dependencies are injected on each broadcast,
 * and any throwable is caught and logged at info level.
 */
package org.fenberex.dialmyapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.fenberex.dialmyapp.api.DMAController;
import org.fenberex.dialmyapp.userdata.Constants;

public final class AppReceiver extends BroadcastReceiver {
    /**
     * Filled by app.inject in onReceive; null until then.
     */
    public DiscoveryManager discoveryManager;

    /**
     * Builds a log string. Example: action "A", no data and one extra n=1 give "action: A data:
     * null extras: n=1 ". A null intent or any exception gives "".
     */
    public static String intentToString(Intent intent) {
        if (intent == null) return "";
        try {
            String result = "action: " + intent.getAction();
            result += " data: " + intent.getDataString();
            result += " extras: ";

            if (null != intent.getExtras()) {
                for (String key : intent.getExtras().keySet()) {
                    result += key + "=" + intent.getExtras().get(key) + " ";
                }
            }

            return result;
        }
        catch(Throwable ex) {
            BaseApplication.i("catch in intentToString" + ex);
        }
        return "";
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            BaseApplication.i("@AppReceiver action: " + intent.getAction() + " intent:" + intentToString(intent));

            // Both controller checks run before the application lookup, so a stopped or
            // non-intercepting state returns without touching the application.
            if(DMAController.getStoppedState(context)) return;

            if(!DMAController.getInterceptingState(context)) return;

            final BaseApplication app = InjectingRef.getApplicationInstance(context);
            if(null == app) return;

            // Must come before discoveryManager is used in the version check below.
            app.inject(this);
            if (Constants.ALWAYS_HANDLING_ACTIONS.contains(intent.getAction())) {
                BaseApplication.i("@AppReceiver action is processed. ALWAYS_HANDLING_ACTIONS");
                app.get(ReceivingManager.class).onReceive(AppReceiver.this, intent);
            } else if (discoveryManager.isVersionLatest()) {
                discoveryManager.getAppPackage();
                BaseApplication.i("@AppReceiver action is processed. version is the latest one");
                app.get(ReceivingManager.class).onReceive(AppReceiver.this, intent);

            } else {
                BaseApplication.i("@AppReceiver action was skipped, because there is an application with newer version");
            }
        } catch (Throwable ex) {
            BaseApplication.i("catch in AppReceiver" + ex);
        }
    }
}
