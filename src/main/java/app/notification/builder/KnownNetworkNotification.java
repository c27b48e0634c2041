/*
 * Announces that a known network was found. A Connect action that broadcasts the ScanResult to
 * ConnectedNotificationReceiver is added only when credentials are stored. Without credentials,
 * the base content intent opens the login screen instead. Posted under id 1205.
 */
package app.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.receiver.ConnectedNotificationReceiver;

import app.keys.PackageKeys;

public class KnownNetworkNotification extends BaseNotification {

    public KnownNetworkNotification(Context context, String channel, String title, String text, int smallIcon, int color, ScanResult scanResult) {
        super(context, channel, title, text, smallIcon, color);

        // loggedIn was set by BaseNotification's constructor from SessionManager.hasCredentials.
        if (loggedIn) {
            Intent nconnectIntent = new Intent(context, ConnectedNotificationReceiver.class);
            nconnectIntent.setAction(PackageKeys.withPackagePrefix(context, ".ACTION_CONNECT"));
            nconnectIntent.putExtra("extraScanResult", scanResult);

            PendingIntent connectPendingIntent = PendingIntent.getBroadcast(context, 0, nconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.addAction(R.drawable.ic_action_home, context.getString(R.string.notification_action_connect), connectPendingIntent);
        }
    }

    @Override
    public int getId() {
        // Same value as getKnownNetworkId in NotificationSenderImpl and as the cancel extra on the
        // base launch intent.
        return 1205;
    }
}
