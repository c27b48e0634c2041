package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the broadcasts that AppReceiver accepts on to the receivers registered for their action.
 */
public class ReceivingManager extends Subsystem {
    private final Map<String, List<Receiver>> receivers = new ConcurrentHashMap<>();

    public ReceivingManager(Context context) {
        super(context, "ReceivingManager");
    }

    public void register(String action, Receiver receiver) {
        List<Receiver> list = receivers.get(action);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            receivers.put(action, list);
        }
        list.add(receiver);
    }

    public void onReceive(AppReceiver appReceiver, Intent intent) {
        List<Receiver> list = intent.getAction() == null ? null : receivers.get(intent.getAction());
        if (list == null) {
            i("no receiver for " + intent.getAction());
            return;
        }
        for (Receiver receiver : list) {
            receiver.onReceive(this, appReceiver, intent);
        }
    }
}
