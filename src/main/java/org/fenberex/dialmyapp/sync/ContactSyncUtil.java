package org.fenberex.dialmyapp.sync;

import org.fenberex.dialmyapp.company.CompanyProfileManager;

/**
 * The contact sync that CompanyProfileManager calls after profile updates: the named profiles
 * (one a line) are written as contacts in the background.
 */
public class ContactSyncUtil implements CompanyProfileManager.Sync {
    public final SyncManager syncManager;

    public ContactSyncUtil(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void syncContacts(final String profiles, final boolean force) {
        syncManager.execute(new Runnable() {
            @Override
            public void run() {
                syncManager.doSyncContacts(profiles, force);
            }
        });
    }
}
