/*
 * Tracks whether an observed lifecycle is resumed. Once this is added as an observer, the flag is
 * true only from onResume until the next onPause, onStop or onDestroy, and isInForeground reads
 * it. Companion.create builds new instances.
 */
package br.com.bellalio.wifi.util;

import androidx.lifecycle.DefaultLifecycleObserver;

import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;

public final class BackgroundStateObserver implements DefaultLifecycleObserver {

    /**
     * Starts false, so the owner counts as background until its first onResume.
     */
    public boolean resumed;

    public static final Companion Companion = new Companion();

    public final boolean isInForeground() {
        return resumed;
    }


    /**
     * onCreate and onStart leave the flag alone, so a started but not resumed owner still reads as
     * background.
     */
    @Override
    public void onCreate(@NotNull LifecycleOwner owner) {
        // default interface behaviour
        DefaultLifecycleObserver.super.onCreate(owner);
    }


    @Override
    public void onStart(@NotNull LifecycleOwner owner) {
        // default interface behaviour
        DefaultLifecycleObserver.super.onStart(owner);
    }


    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        resumed = false;
    }


    @Override
    public void onPause(@NotNull LifecycleOwner owner) {
        resumed = false;
    }


    @Override
    public void onResume(@NotNull LifecycleOwner owner) {
        resumed = true;
    }


    @Override
    public void onStop(@NotNull LifecycleOwner owner) {
        resumed = false;
    }

    public BackgroundStateObserver() {
    }

    /**
     * Each create call returns a new, independent observer with its own flag.
     */
    public static final class Companion {
        @NotNull
        public final BackgroundStateObserver create() {
            return new BackgroundStateObserver();
        }

        public Companion() {
        }


    }
}
