/*
 * Reads a tracking id from "TRAKING_ID" and a McareNgtNotificationAction from "callback_action" in
 * the broadcast extras and hands both to NgtNotifier.trackNotification. Nothing else happens here:
 * no activity is opened and no notification is cancelled.
 */
package br.com.bellalio.ngt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import br.com.bellalio.ngt.builder.McareNgtRequestBuilder;

import app.ngt.notify.NgtNotifier;

public class NotificationActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String trackingId = intent.getExtras().getString("TRAKING_ID", "");
        McareNgtRequestBuilder.McareNgtNotificationAction action = (McareNgtRequestBuilder.McareNgtNotificationAction) intent.getExtras().getSerializable("callback_action");

        // Tracking runs only when both values are present; the id defaults to "" so that an absent
        // id fails the emptiness check.
        if (action != null && !TextUtils.isEmpty(trackingId)) {
            NgtNotifier notifier = new NgtNotifier(context);
            notifier.trackNotification(trackingId, action);
        }
    }
}
