/*
 * Turns activity lifecycle and memory callbacks into foreground events for a Listener. A resume
 * after launch, or after the app went to the background, calls onFirstResume. Any other resume
 * calls onResume, and hiding the UI calls onBackground. The tracker has to be registered both as
 * activity lifecycle callbacks and as component callbacks, because the background signal only
 * arrives through onTrimMemory.
 */
package app.mdm.queue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public Listener listener;
    /**
     * Set on every resume and cleared by no other callback, so it keeps the last resumed activity
     * even after that activity pauses or is destroyed.
     */
    public Activity currentActivity;
    /**
     * False until the first resume and again after a background trim; it decides which of the two
     * resume callbacks fires.
     */
    public Boolean resumed;

    public ActivityTracker(Listener listener) {
        this.listener = listener;
        this.resumed = false;
        this.currentActivity = null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Boolean getResumed() {
        return resumed;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // Example: at launch resumed is false, so onFirstResume fires; moving to a second activity
        // finds it true, so onResume fires.
        if (!resumed) {
            resumed = true;
            if (listener != null) listener.onFirstResume();
        } else {
            if (listener != null) listener.onResume();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // The UI is hidden: the app went to the background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && resumed) {
            resumed = false;
            if (listener != null) listener.onBackground();
        }
    }

    public interface Listener {
        void onBackground();
        void onResume();
        void onFirstResume();
    }
}
