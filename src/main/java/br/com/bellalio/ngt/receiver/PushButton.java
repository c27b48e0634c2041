/*
 * Opens the "url" extra of the received intent in an ACTION_VIEW activity after collapsing the
 * system dialogs. It adds no scheme to the url and does no tracking.
 */
package br.com.bellalio.ngt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PushButton extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String url = intent.getStringExtra("url");

        intent.removeExtra("url");

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // NEW_TASK is needed to start an activity from a receiver; CLEAR_TOP reuses a matching
        // activity that is already in the task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        context.startActivity(notificationIntent);
    }
}
