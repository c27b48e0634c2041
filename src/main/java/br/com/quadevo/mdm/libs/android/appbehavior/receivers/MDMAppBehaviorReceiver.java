package br.com.quadevo.mdm.libs.android.appbehavior.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.mdm.appbehavior.AppBehaviorManager;
import app.mdm.queue.Logger;

/** Alarm target set by AppBehaviorManager.scheduleSync: sends the installed apps again. */
public class MDMAppBehaviorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    AppBehaviorManager.sendAppsToServer(appContext);
                } catch (Throwable t) {
                    Logger.logError(t, "mdm-appbehavior", 4);
                }
            }
        }.start();
    }
}
