package org.fenberex.dialmyapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.fenberex.dialmyapp.util.NetworkManager;

/**
 * Runs work once the device is online: at once when it is, else when connectivity comes back.
 */
public class OnAirManager extends Subsystem {
    private final List<Runnable> waiting = new ArrayList<>();

    public OnAirManager(Context context) {
        super(context, "OnAirManager");
    }

    @Override
    public void configure() {
        super.configure();
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isOnAir()) runWaiting();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isOnAir() {
        return NetworkManager.isNetworkAvailable(application);
    }

    public void whenOnAir(Runnable runnable) {
        if (isOnAir()) {
            execute(runnable);
        } else {
            synchronized (waiting) {
                waiting.add(runnable);
            }
            if (isOnAir()) runWaiting();
        }
    }

    private void runWaiting() {
        List<Runnable> toRun;
        synchronized (waiting) {
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun) execute(r);
    }
}
