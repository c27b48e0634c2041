package org.fenberex.dialmyapp.app;

import android.content.Intent;

/**
 * Handles the broadcasts of one action that ReceivingManager hands on.
 */
public interface Receiver {
    void onReceive(ReceivingManager mgr, AppReceiver receiver, Intent intent);
}
