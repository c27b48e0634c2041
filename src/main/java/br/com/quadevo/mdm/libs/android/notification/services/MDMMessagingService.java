package br.com.quadevo.mdm.libs.android.notification.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.mdm.queue.Logger2;
import app.notification.MdmNotifications;

public class MDMMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        try
        {
            super.onMessageReceived(remoteMessage);

            // Any failure is logged and swallowed, so a bad message never propagates out of the
            // service callback.
            MdmNotifications.handleReceivedMessage(remoteMessage.getData(), this.getApplicationContext());
        }
        catch(Throwable t)
        {
            Logger2.logError(t, "mdm-notification", 4);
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
            Logger2.logError(t, "mdm-notification", 4);
        }
    }
}
