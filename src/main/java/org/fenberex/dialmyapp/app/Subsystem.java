package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.fenberex.dialmyapp.util.Injectable;

/**
 * One part of the SDK, made once by the application's manager. The constructor registers it with
 * the manager and the application and then fills its injectable fields, so a subclass constructor
 * can use them. Lifecycle: configure, postConfigure, onStartup; push messages come to onMessage.
 */
public abstract class Subsystem implements Injectable {
    public static final String FIRST_LAUNCH_PREFIX = "DMA_FIRST_LAUNCH_";

    public final String name;
    public final BaseApplication application;
    private boolean firstLaunch;

    public Subsystem(Context context, String name) {
        this.name = name;
        this.application = context instanceof BaseApplication ? (BaseApplication) context : InjectingRef.getApplicationInstance(context);
        application.manager.register(this);
        application.addSubsystem(this);
        firstLaunch = application.getPreferences().getBoolean(FIRST_LAUNCH_PREFIX + name, true);
        if (firstLaunch) {
            application.getPreferences().putBoolean(FIRST_LAUNCH_PREFIX + name, false);
        }
        application.inject(this);
    }

    public String getName() {
        return name;
    }

    public void configure() {
        i("configure");
    }

    public void postConfigure() {
    }

    public void onStartup() {
        i("onStartup");
    }

    public void destroy() {
    }

    public void onMessage(JSONObject message) {
    }

    public void onPackageReplaced() {
    }

    /** True while this process runs the first launch of the subsystem on this install. */
    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
        application.getPreferences().putBoolean(FIRST_LAUNCH_PREFIX + name, firstLaunch);
    }

    public void execute(Runnable runnable) {
        application.execute(runnable);
    }

    public void executeDelayed(Runnable runnable, long delay, TimeUnit timeUnit) {
        application.executeDelayed(runnable, delay, timeUnit);
    }

    public void runOnUiThread(Runnable runnable) {
        application.runOnUiThread(runnable);
    }

    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public void startActivity(JSONObject jsonObject) {
        application.startActivity(jsonObject);
    }

    public void i(String message) { BaseApplication.i("@" + name + " " + message); }
    public void i(String message, Throwable tr) { BaseApplication.i("@" + name + " " + message, tr); }
    public void w(String message) { BaseApplication.w("@" + name + " " + message); }
    public void w(String message, Throwable tr) { BaseApplication.w("@" + name + " " + message, tr); }
    public void e(String message) { BaseApplication.e("@" + name + " " + message); }
    public void e(String message, Throwable tr) { application.e("@" + name + " " + message, tr); }
    public void e(Throwable tr) { e(String.valueOf(tr.getMessage()), tr); }
    public void d(String message) { application.d("@" + name + " " + message); }
    public void v(String message) { application.v("@" + name + " " + message); }
}
