/*
 * Holds a process-wide AdvertisingManager that wraps an AdvertisingService and exposes cache
 * resets. initialize must run before getInstance, which otherwise throws IllegalStateException.
 * resetAll runs the onReset hook, wipes the current cache store's entries, then makes the service
 * drop that store.
 */
package app.ads;

import android.app.Application;
import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;

import java.util.concurrent.TimeUnit;

import com.firebase.jobdispatcher.GooglePlayDriver;

import app.ads.api.AdvertisingService;

public class AdvertisingManager {
    public static AdvertisingManager instance;

    public AdvertisingService api;

    static {
        TimeUnit.SECONDS.toMillis(45);
    }

    public AdvertisingManager(Context context, AdvertisingService api) {
        this.api = api;

        new FirebaseJobDispatcher(new GooglePlayDriver(context));
    }

    public static synchronized AdvertisingManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Initialize with AdvertisingManager.initialize() first!");
        }
        return instance;
    }

    public static void initialize(Application app, AdvertisingService api) {
        instance = new AdvertisingManager(app.getApplicationContext(), api);
    }

    public void clearCache() {
        api.getCache().clear();
    }

    /**
     * The store's entries are cleared before api.clearCache() so the clear reaches the store the
     * service holds now, not one created afterwards.
     */
    public void resetAll() {
        onReset();
        api.getCache().clear();
        api.clearCache();
    }

    public void onReset() {
    }
}
