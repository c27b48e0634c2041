/*
 * Removes notifications by id on the main thread. Some ids, and the cancel-all case, also make the
 * library application forget its last SSID. Every public method ends in clearNotificationAsync,
 * which only posts work, so the notification is removed after the call returns.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

import timber.log.Timber;

public class NotificationClearUtil {

    /**
     * Tag passed to WifiLog when a cancellation throws.
     */
    public static String TAG = "MCareNotificationClearUtil";

    public static void clearNotificationAsync(final Context context, final int notificationId) {
        // Posting to the main looper lets any thread call this, and calls run in the order they
        // were posted.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            final androidx.core.app.NotificationManagerCompat notificationManagerCompat = androidx.core.app.NotificationManagerCompat.from(context);
            try {
                if (notificationId == -1) {
                    /*
                     * ao passar o notificationId = -1 o metodo irá limpar todas as notificações
                     * */
                    notificationManagerCompat.cancelAll();
                    // Cancel-all also resets the last SSID, like ids 1206 and 2582 below.
                    WifiLibraryApplication.getInstance().clearLastSsid();
                } else {
                    notificationManagerCompat.cancel(notificationId);
                }
                // 1206 is the session id used by clearSessionNotification. The renewal id 1205
                // does not clear the SSID.
                if (notificationId == 1206) {
                    WifiLibraryApplication.getInstance().clearLastSsid();
                }

                // 2582 is the id used by clearConnectionRenewalNotification.
                if (notificationId == 2582) {
                    WifiLibraryApplication.getInstance().clearLastSsid();
                }
            } catch (Exception exception) {
                // Failures are only logged, because the runnable has no caller to return them to.
                WifiLog.logAlert(TAG, "Got an exception: " + exception.getMessage());
            }
        });
    }


    /**
     * Clear the session and renewal notifications.
     */
    public static void clearAllNotifications(Context context) {
        // Two separate posts, which run one after the other on the main thread.
        clearSessionNotification(context);
        clearRenewalNotification(context);
    }

    public static void clearSessionNotification(Context context) {
        int sessionNotificationId = 1206;
        clearNotificationAsync(context, sessionNotificationId);
    }

    public static void clearRenewalNotification(Context context) {
        int renewalNotificationId = 1205;
        clearNotificationAsync(context, renewalNotificationId);
    }

    public static void clearConnectionRenewalNotification(Context context) {
        Timber.i("Limpando a notificação de renovação de conexão");
        int renewSucessNotificationId = 2582;
        clearNotificationAsync(context, renewSucessNotificationId);
    }

    public static void clearVideoNotification(Context context) {
        Timber.i("Limpando a notificação de video");
        // The video notification uses two ids, so both are cleared.
        clearNotificationAsync(context, 2580);
        clearNotificationAsync(context, 1210);
    }

    /**
     * Clear notification by id.
     */
    public static void clearNotificationById(Context context, int notificationId) {
        // Passing -1 here clears every notification and the last SSID.
        clearNotificationAsync(context, notificationId);
    }
}
