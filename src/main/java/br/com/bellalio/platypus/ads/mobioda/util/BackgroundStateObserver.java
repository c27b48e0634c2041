/*
 * Tracks whether a lifecycle owner is in the foreground with one mutable flag. Resume sets it
 * true, and pause, stop and destroy each clear it. Instances come from the static Factory, and the
 * flag changes only after the observer is added to a Lifecycle. It starts false until the first
 * resume.
 */
package br.com.bellalio.platypus.ads.mobioda.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import org.jetbrains.annotations.NotNull;

public final class BackgroundStateObserver implements LifecycleObserver {
    public static final Factory Factory = new Factory();
    /**
     * This field is public and has a setter, so callers can overwrite whatever the last lifecycle
     * callback stored.
     */
    public boolean isOnForeground;

    public final boolean isOnForeground() {
        return isOnForeground;
    }

    public final void setOnForeground(boolean onForeground) {
        isOnForeground = onForeground;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume(@NotNull LifecycleOwner owner) {
        isOnForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause(@NotNull LifecycleOwner owner) {
        isOnForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop(@NotNull LifecycleOwner owner) {
        isOnForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy(@NotNull LifecycleOwner owner) {
        isOnForeground = false;
    }

    public static final class Factory {
        public Factory() {
        }

        @NotNull
        public final BackgroundStateObserver createInstance() {
            return new BackgroundStateObserver();
        }
    }
}
