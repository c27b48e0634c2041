package br.com.bellalio.wifi.util;

import androidx.lifecycle.DefaultLifecycleObserver;

import i.p.e;
import i.p.n_2;

import org.jetbrains.annotations.NotNull;

/**
 * isInForeground is true only after onResume with no later onPause, onStop or onDestroy.
 */
public final class BackgroundStateObserver implements DefaultLifecycleObserver {

    /**
     * Starts false, so a new observer reports background until the first onResume.
     */
    public boolean resumed;

    public static final Companion Companion = new Companion();

    public final boolean isInForeground() {
        return resumed;
    }


    @Override
    public void a(@NotNull n_2 owner) {
        // default interface behaviour
        e.a(this, owner);
    }


    @Override
    public void c(@NotNull n_2 owner) {
        // default interface behaviour
        e.b(this, owner);
    }


    @Override
    public void onDestroy(@NotNull n_2 owner) {
        resumed = false;
    }


    @Override
    public void onPause(@NotNull n_2 owner) {
        resumed = false;
    }


    @Override
    public void onResume(@NotNull n_2 owner) {
        resumed = true;
    }


    @Override
    public void onStop(@NotNull n_2 owner) {
        resumed = false;
    }

    public BackgroundStateObserver() {
    }

    public static final class Companion {
        @NotNull
        public final BackgroundStateObserver create() {
            return new BackgroundStateObserver();
        }

        public Companion() {
        }


    }
}
