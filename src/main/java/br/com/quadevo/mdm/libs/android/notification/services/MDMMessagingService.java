/*
 * Receives Firebase Cloud Messaging messages and new registration tokens. A message carrying
 * "TRAKING_ID" goes to PushNotificationBuilder, while every other message and every new token goes
 * to MdmNotifications. Both handlers catch any Throwable and log it instead of letting it escape.
 */
package br.com.quadevo.mdm.libs.android.notification.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import br.com.bellalio.ngt.core.model.GenericNotification;
import ngt.push.notification.PushNotificationBuilder;

import app.mdm.queue.Logger;
import app.notification.MdmNotifications;

public class MDMMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        try
        {
            super.onMessageReceived(remoteMessage);

            // A message of the push gateway (NGT) carries its tracking id and the notification to
            // show (a GenericNotification as JSON); it goes to the push messages channel.
            String trackingId = remoteMessage.getData().get("TRAKING_ID");
            if(trackingId != null)
            {
                // The builder instance is not kept. If "notification" is missing, Gson returns
                // null for the null string, and that null is passed on.
                new PushNotificationBuilder(this, "pushMessages", trackingId,
                        new Gson().fromJson(remoteMessage.getData().get("notification"), GenericNotification.class));
                // Returning here keeps tracked messages away from
                // MdmNotifications.handleReceivedMessage.
                return;
            }

            MdmNotifications.handleReceivedMessage(remoteMessage.getData(), this.getApplicationContext());
        }
        catch(Throwable t)
        {
            Logger.logError(t, "mdm-notification", 4);
        }
    }

    @Override
    public void onNewToken(String token)
    {
        try
        {
            super.onNewToken(token);

            MdmNotifications.sendPushToken(token, this.getApplicationContext());
        }
        catch(Throwable t)
        {
            Logger.logError(t, "mdm-notification", 4);
        }
    }
}
