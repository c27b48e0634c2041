package org.fenberex.dialmyapp.messages;

import android.content.Context;

import org.json.JSONObject;
import org.fenberex.dialmyapp.app.Subsystem;

/**
 * Push messages for the SDK: each goes to the subsystem that its "subsystem" names.
 */
public class GCMManager extends Subsystem {
    public GCMManager(Context context) {
        super(context, "GCMManager");
    }

    public void onPushMessage(JSONObject message) {
        Subsystem target = application.subsystemsByName.get(message.optString("subsystem"));
        if (target != null) {
            target.onMessage(message);
        } else {
            i("no subsystem for push " + message);
        }
    }
}
