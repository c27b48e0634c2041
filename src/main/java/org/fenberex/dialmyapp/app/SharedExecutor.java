package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's threads: a pool for background work, a scheduler for delays and the main looper.
 */
public class SharedExecutor {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DMA");
            t.setDaemon(true);
            return t;
        }
    };

    public final ExecutorService pool = Executors.newCachedThreadPool(DAEMON);
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(DAEMON);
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
