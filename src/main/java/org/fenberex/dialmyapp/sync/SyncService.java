package org.fenberex.dialmyapp.sync;

import android.content.Intent;

import org.fenberex.dialmyapp.app.AppAwareService;

/**
 * The daily contact sync (alarm SYNC_LUCY_ME_CONTACTS of SyncManager): the profiles named in the
 * extra, or all of them when none is named.
 */
public class SyncService extends AppAwareService {
    public SyncManager syncManager;

    public SyncService() {
        super("SyncService");
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        final String profiles = intent == null ? null : intent.getStringExtra(SyncManager.SYNC_PROFILES_EXTRA);
        execute(new Runnable() {
            @Override
            public void run() {
                syncManager.doSyncContacts(profiles, profiles == null);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
