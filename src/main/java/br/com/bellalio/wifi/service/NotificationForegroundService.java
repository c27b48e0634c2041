/*
 * Runs a foreground service that, while a session is active, shows a campaign notification built
 * from the start intent's extras; with no active session it briefly enters foreground with a bare
 * notification and stops itself. onCreate fetches the notification sender that onStartCommand and
 * startForegroundNotification later use, so both depend on onCreate having run first.
 */
package br.com.bellalio.wifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import br.com.bellalio.wifi.domain.Campaign;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.core.SessionManager;
import app.notification2.NotificationSender;
import app.notification2.NotificationSenderProvider;

import timber.log.Timber;

/**
 * <p/>
 * Serviço responsavel por notificar campanhas.
 */
public class NotificationForegroundService extends Service {

    /**
     * Assigned in onCreate; it stays null until then.
     */
    public NotificationSender notificationManager;

    /**
     * Uses an explicit intent, so only this service is stopped.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context.getApplicationContext(),
                NotificationForegroundService.class));
    }

    /**
     * The notification id falls back to 1 when the intent is null or lacks the id extra. The SSID
     * stays empty only when the intent is null; a missing extra yields null.
     */
    public final void startForegroundNotification(Intent intent) {
        int notificationId = (intent != null)
                ? intent.getIntExtra("key_notification_id", 1) : 1;
        String ssidName = "";
        Campaign campaign = null;

        if (intent != null) {
            ssidName = intent
                    .getStringExtra("key_ssid_name");
            campaign = (Campaign) intent
                    .getParcelableExtra("key_campaign");
        }

        // When the async build finishes, it is posted under the same id as the foreground
        // notification, so whichever of the two is posted last is the one shown.
        if (campaign != null) {
            final int nId = notificationId;
            notificationManager.showCampaignNotificationAsync(notificationId, ssidName, campaign,
                    notification -> NotificationManagerCompat.from(getApplicationContext()).notify(nId,
                            notification));
        }

        // Runs with or without a campaign, so the service enters foreground at once without
        // waiting on the async build.
        startForeground(notificationId, notificationManager.buildCampaignNotification(
                notificationId, ssidName, null));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = NotificationSenderProvider.getOrCreate(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");
        int result;
        // START_STICKY asks the system to recreate the service if it is killed.
        if (SessionManager.getInstance(getBaseContext()).isSessionActive()) {
            startForegroundNotification(intent);
            result = START_STICKY;
        } else {
            // Calls startForeground with a minimal notification on the "backgroundProcess"
            // channel, then removes it and stops. START_NOT_STICKY keeps the system from
            // restarting the service.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplication(), "backgroundProcess");
            builder.setSmallIcon(0);
            startForeground(1, builder.build());
            stopForeground(true);
            stopSelf();
            result = START_NOT_STICKY;
        }
        return result;
    }
}
