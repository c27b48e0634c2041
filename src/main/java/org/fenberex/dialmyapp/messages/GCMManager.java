package org.fenberex.dialmyapp.messages;

import android.content.Context;

import org.fenberex.dialmyapp.app.Subsystem;

/**
 * The SDK's push subsystem; the app's own push handler receives the messages.
 */
public class GCMManager extends Subsystem {
    public GCMManager(Context context) {
        super(context, "GCMManager");
    }
}
