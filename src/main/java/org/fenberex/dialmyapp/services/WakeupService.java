package org.fenberex.dialmyapp.services;

import android.content.Intent;

import org.fenberex.dialmyapp.app.AppAwareService;

/**
 * Target of the SDK's wake-up alarms: being started starts the SDK (AppAwareService) if the
 * process was not running; the action is logged and the service stops.
 */
public class WakeupService extends AppAwareService {
    public WakeupService() {
        super("WakeupService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        i("wake-up " + (intent == null ? null : intent.getAction()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
