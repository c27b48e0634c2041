package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's threads: a pool for background work, a scheduler for delays and the main looper.
 */
public class SharedExecutor {
    public final ExecutorService pool = Executors.newCachedThreadPool();
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SharedExecutor(Context context) {
    }

    public void doExecute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void doExecuteDelayed(Runnable runnable, long delay, TimeUnit timeUnit) {
        scheduler.schedule(runnable, delay, timeUnit);
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void runOnUiThreadDelayed(Runnable runnable, long delay, TimeUnit timeUnit) {
        handler.postDelayed(runnable, timeUnit.toMillis(delay));
    }
}
