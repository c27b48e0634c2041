/*
 * Adds a Disconnect action that broadcasts to ConnectedNotificationReceiver, and makes the
 * notification ongoing so the user cannot swipe it away. It is posted under id 1206.
 */
package app.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.receiver.ConnectedNotificationReceiver;

import app.keys.PackageKeys;

public class ConnectedNotification extends BaseNotification {

    public ConnectedNotification(Context context, String channel, String title, String text, int smallIcon, int color) {
        super(context, channel, title, text, smallIcon, color);

        Intent disconnectIntent = new Intent(context, ConnectedNotificationReceiver.class);
        disconnectIntent.setAction(PackageKeys.withPackagePrefix(context, ".ACTION_DISCONNECT"));
        PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(context, 0, disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_action_profile, context.getString(R.string
                .notification_action_disconnect), disconnectPendingIntent);

        // Together with the next line, this overrides BaseNotification's auto-cancel, so tapping
        // leaves the ongoing notification in place.
        builder.setOngoing(true);
        builder.setAutoCancel(false);
    }

    @Override
    public int getId() {
        // Matches NotificationSenderImpl.getConnectedId, so a reposted connected or campaign
        // notification replaces the previous one.
        return 1206;
    }
}
