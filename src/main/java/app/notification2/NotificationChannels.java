/*
 * Registers the app's seven notification channels on Android 8.0 and later; on earlier versions
 * the call does nothing, since channels do not exist there. The channel ids are the same strings
 * the builders and NotificationSenderImpl pass as channel, and isChannelEnabled looks channels up
 * by these ids. Each channel's user-visible title comes from a string resource.
 */
package app.notification2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import br.com.bellalio.oiwifi.R;

import org.jetbrains.annotations.NotNull;

public final class NotificationChannels {
    /**
     * NewApi lint is suppressed because the version check below guards every channel API call in
     * the method.
     */
    @SuppressLint({"NewApi"})
    public static final void createNotificationChannels(@NotNull Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
            // The integer importances follow the NotificationManager constants: 4 is high, which
            // allows heads-up display; 3 is default; 2 is low.
            NotificationChannel connectedNetworkChannel = new NotificationChannel("connectedNetwork", application.getString(R.string.notification_channel_connected_title), 4);
            NotificationChannel knownNetworkChannel = new NotificationChannel("knownNetwork", application.getString(R.string.notification_channel_known_networks_title), 3);
            NotificationChannel backgroundProcessChannel = new NotificationChannel("backgroundProcess", application.getString(R.string.notification_channel_background_title), 2);
            NotificationChannel pushMessagesChannel = new NotificationChannel("pushMessages", application.getString(R.string.notification_channel_push_title), 3);
            NotificationChannel feedbackChannel = new NotificationChannel("feedback", application.getString(R.string.notification_channel_feedback_title), 3);
            NotificationChannel sponsoredNavigationChannel = new NotificationChannel("sponsoredNavigation", application.getString(R.string.notification_channel_sponsored_navigation_title), 4);
            NotificationChannel authenticatingChannel = new NotificationChannel("authenticating", application.getString(R.string.notification_channel_authenticating_title), 4);
            // Creating a channel that already exists keeps the settings the user chose, so this
            // can safely run on each application start.
            notificationManager.createNotificationChannel(connectedNetworkChannel);
            notificationManager.createNotificationChannel(knownNetworkChannel);
            notificationManager.createNotificationChannel(backgroundProcessChannel);
            notificationManager.createNotificationChannel(pushMessagesChannel);
            notificationManager.createNotificationChannel(feedbackChannel);
            notificationManager.createNotificationChannel(sponsoredNavigationChannel);
            notificationManager.createNotificationChannel(authenticatingChannel);
        }
    }
}
