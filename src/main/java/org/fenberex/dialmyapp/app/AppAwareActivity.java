package org.fenberex.dialmyapp.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Base of the SDK's screens: injected from the SDK application before creation; all open ones can
 * be closed at once.
 */
public class AppAwareActivity extends FragmentActivity {
    private static final Set<AppAwareActivity> OPEN = Collections.newSetFromMap(new WeakHashMap<AppAwareActivity, Boolean>());

    public BaseApplication application;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        try {
            application = InjectingRef.getApplicationInstance(newBase);
            application.inject(this);
        } catch (Throwable e) {
            BaseApplication.e("cannot init app:" + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (OPEN) {
            OPEN.add(this);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (OPEN) {
            OPEN.remove(this);
        }
        super.onDestroy();
    }

    public static void closeAll(BaseApplication application) {
        final AppAwareActivity[] open;
        synchronized (OPEN) {
            open = OPEN.toArray(new AppAwareActivity[0]);
        }
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AppAwareActivity activity : open) activity.finish();
            }
        });
    }

    /** Screens without an action bar say so. */
    public boolean hasNoActionBar() {
        return false;
    }

    public void showAppInfo(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void i(String message) { BaseApplication.i("@" + getClass().getSimpleName() + " " + message); }
    public void e(String message) { BaseApplication.e("@" + getClass().getSimpleName() + " " + message); }

    public void runOnUiThreadDelayed(Runnable runnable, long delay, TimeUnit timeUnit) {
        application.runOnUiThreadDelayed(runnable, delay, timeUnit);
    }
}
