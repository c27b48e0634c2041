/*
 * Starts the SDK's feature modules in a fixed order (geolocation, push token, app behavior, then
 * in-app messages) and then calls the optional listener. Any throw stops the remaining steps and
 * skips the listener. The error is logged under mdm-bundle instead of reaching the caller.
 */
package mdm.start;

import android.content.Context;

import app.mdm.appbehavior.AppBehaviorManager;
import app.mdm.queue.Logger;
import app.mdm.queue.StartListener;
import app.geobehavior.GeoBehaviorManager;
import app.notification.InAppManager;
import app.notification.MdmNotifications;

public final class Bootstrap {

    public static void start(Context context) {
        startWithListener(context, null);
    }

    public static void startWithListener(Context context, StartListener listener) {
        try {
            GeoBehaviorManager.startIfPermitted(context);
            MdmNotifications.refreshPushToken(context);
            AppBehaviorManager.startIfPermitted(context);
            InAppManager.initialize(context);

            if (listener != null) {
                listener.onStart();
            }
        } catch (Throwable error) {
            Logger.logError(error, "mdm-bundle", 4);
        }
    }
}
