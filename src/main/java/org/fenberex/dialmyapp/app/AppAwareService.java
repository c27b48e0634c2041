/*
 * Android service base class that ties itself to the shared BaseApplication as soon as its context
 * is attached, injects its dependencies and starts the application. It then offers logging and
 * threading helpers that forward to that application. Every logging helper prefixes its message
 * with "@" plus the service's name. Helpers reach the application through getDMAApplication, which
 * caches the instance in the public field and repeats the lookup from the base context while it is
 * still null. Creation and destruction are announced through debugBroadcast with the two event
 * constants.
 */
package org.fenberex.dialmyapp.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

public class AppAwareService extends Service {
    public BaseApplication application;
    /**
     * Prefix for every log line written through this class's helpers.
     */
    public final String name;

    public static final String ON_SERVICE_CREATE = "OnServiceCreate";
    public static final String ON_SERVICE_DESTROY = "OnServiceDestroy";

    public AppAwareService(String name) {
        this.name = name;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it can only be started.
        return null;
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);

        try {
            // This runs before onCreate, so injection and application startup have already
            // happened when onCreate and subclass code run.
            application = InjectingRef.getApplicationInstance(baseContext);
            application.inject(this);

            application.startup();
        } catch(Throwable e) {
            BaseApplication.e("cannot init app:" + e);
        }
    }

    /**
     * Gives the cached application or looks it up again from the base context. A null result or
     * any exception from the lookup becomes IllegalStateAppNull, so callers handle only that one
     * checked type.
     */
    public BaseApplication getDMAApplication() throws IllegalStateAppNull {
        if(null != application) {
            return application;
        } else {
            try {
                BaseApplication app = InjectingRef.getApplicationInstance(getBaseContext());
                if(null == app) {
                    throw new IllegalStateAppNull();
                } else {
                    // Caching means later calls skip the lookup.
                    application = app;
                }
            } catch (Throwable e) {
                throw new IllegalStateAppNull();
            }

            return application;
        }
    }

    /**
     * Info and warning output go through BaseApplication's static methods and need no application
     * instance.
     */
    public void i(final String message) {
        BaseApplication.i(String.format("@%s %s", name, message));
    }

    public void w(final String message) {
        BaseApplication.w(String.format("@%s %s", name, message));
    }

    /**
     * Debug output goes through the application instance. When that instance cannot be found, the
     * lookup failure is logged as an error and the debug message is dropped.
     */
    public void d(final String message) {
        try {
            getDMAApplication().d(String.format("@%s %s", name, message));
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }

    public void e(final String message) {
        try {
            // The result is unused; the call only checks that the application is available. If it
            // is not, only the lookup's stack trace is printed and the message is not logged.
            getDMAApplication();
            BaseApplication.e(String.format("@%s %s", name, message));
        } catch (IllegalStateAppNull e) {
            e.printStackTrace();
        }
    }

    public void i(final String message, final Throwable throwable) {
        BaseApplication.i(String.format("@%s %s", name, message), throwable);
    }

    public void i(final Throwable throwable) {
        // getMessage may be null; String.format then writes "null", for example "@Sync null".
        BaseApplication.i(String.format("@%s %s", name, throwable.getMessage()), throwable);
    }

    public void w(final Throwable throwable) {
        BaseApplication.w(String.format("@%s %s", name, throwable.getMessage()), throwable);
    }

    public void d(final Throwable throwable) {
        try {
            getDMAApplication().d(String.format("@%s %s", name, throwable.getMessage()), throwable);
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }

    public void e(final Throwable throwable) {
        try {
            getDMAApplication().e(String.format("@%s %s", name, throwable.getMessage()), throwable);
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }

    public void v(final Throwable throwable) {
        try {
            getDMAApplication().v(String.format("@%s %s", name, throwable.getMessage()), throwable);
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }

    public void e(final String message, final Throwable throwable) {
        try {
            getDMAApplication().e(String.format("@%s %s", name, message), throwable);
        } catch (IllegalStateAppNull e) {
            e.printStackTrace();
        }
    }

    public void d(final String message, final Throwable throwable) {
        try {
            getDMAApplication().d(
                    String.format("@%s %s", name, message), throwable);
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }

    public void v(final String message) {
        try {
            getDMAApplication().v(String.format("@%s %s", name, message));
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }

    public void w(final String message, final Throwable throwable) {
        BaseApplication.w(String.format("@%s %s", name, message), throwable);
    }

    public void v(final String message, final Throwable throwable) {
        try {
            getDMAApplication().v(String.format("@%s %s", name, message), throwable);
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }

    /**
     * Without an application the runnable is never run; only the lookup's stack trace is printed.
     */
    public void runOnUiThread(final Runnable runnable) {
        try {
            getDMAApplication().runOnUiThread(runnable);
        } catch (IllegalStateAppNull e) {
            e.printStackTrace();
        }
    }

    public void runOnUiThreadDelayed(final Runnable runnable, long delay, TimeUnit timeUnit) {
        try {
            getDMAApplication().runOnUiThreadDelayed(runnable, delay, timeUnit);
        } catch (IllegalStateAppNull e) {
            e.printStackTrace();
        }
    }

    public void execute(final Runnable runnable) {
        try {
            getDMAApplication().execute(runnable);
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }

    public final void executeDelayed(final Runnable runnable, long delay, TimeUnit timeUnit) {
        try {
            // The application handles the delay. When it fires, the wrapper looks the application
            // up again and passes the runnable to execute, so the runnable runs as its own task.
            getDMAApplication().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getDMAApplication().execute(runnable);
                    } catch (IllegalStateAppNull e) {
                        // Inside the anonymous Runnable, this.getClass() names the anonymous
                        // class, not the service.
                        BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
                    }
                }
            }, delay, timeUnit);
        } catch (IllegalStateAppNull illegalStateAppNull) {
            illegalStateAppNull.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        try {
            // The create event is broadcast before super.onCreate runs.
            getDMAApplication().debugBroadcast(
                    ON_SERVICE_CREATE, "service", getClass().getSimpleName());
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The destroy event is broadcast only after super.onDestroy has returned.
        super.onDestroy();
        try {
            getDMAApplication().debugBroadcast(ON_SERVICE_DESTROY,
                    "service", getClass().getSimpleName());
        } catch (IllegalStateAppNull e) {
            BaseApplication.e("App is null in service:" + this.getClass() + " trace: " + e.toString());
        }
    }
}
