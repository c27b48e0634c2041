package br.com.bellalio.ngt.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import br.com.bellalio.ngt.builder.McareNgtRequestBuilder;

import app.ngt.notify.NgtNotifier;

import timber.log.Timber;

public class NotificationOpenBroadcastReceiver extends BroadcastReceiver {

    public NotificationManager notificationManager;

    public final void openUrl(Context context, String url) {

        // A null or empty url leaves the method without launching anything.
        if (!TextUtils.isEmpty(url)) {

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(buildUri(url));

            // startActivity throws when no app can handle the uri; the exception is logged so the
            // receiver keeps running.
            try {
                // A receiver context is not an activity, so NEW_TASK is required to start one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
    }

    // Prefixes "http://" when the url has no http/https scheme
    public final Uri buildUri(String url) {
        if (url != null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return Uri.parse(url);
            } else {
                return Uri.parse("http://" + url);
            }
        }

        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (intent != null && intent.getExtras() != null) {

            String trackingId = intent.getExtras().getString("TRAKING_ID", "");
            McareNgtRequestBuilder.McareNgtNotificationAction action = (McareNgtRequestBuilder.McareNgtNotificationAction) intent.getExtras().getSerializable("callback_action");

            if (action != null) {

                // For actions other than READ, this tracking call is the only effect.
                if (!TextUtils.isEmpty(trackingId)) {
                    NgtNotifier notifier = new NgtNotifier(context);
                    notifier.trackNotification(trackingId, action);
                }

                if (action.equals(McareNgtRequestBuilder.McareNgtNotificationAction.READ)) {
                    openUrl(context, intent.getExtras().getString("notification_action_url"));
                    // The notification id is taken from trackingId.hashCode(), so the code that
                    // posts it must use the same id for this cancel to match.
                    notificationManager.cancel(trackingId.hashCode());
                    // Collapses the notification shade so the opened page is visible.
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
            }
        }
    }
}
