package org.fenberex.dialmyapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenberex.dialmyapp.app.Subsystem;

/**
 * Tells its listeners when the location providers are switched on or off.
 */
public class PositionManager extends Subsystem {
    public interface ProviderChangedListener {
        void onProviderChanged(Intent intent);
    }

    private final List<ProviderChangedListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public PositionManager(Context context) {
        super(context, "PositionManager");
    }

    public synchronized void addProviderChangeListener(ProviderChangedListener listener) {
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (ProviderChangedListener l : listeners) l.onProviderChanged(intent);
                }
            };
            application.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    public synchronized void removeProviderChangeListener(ProviderChangedListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            application.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
