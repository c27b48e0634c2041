package br.com.bellalio.wifi.di;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.rewedigital.katana.Katana;

import timber.log.Timber;

/**
 * Forwards each Katana log level to Timber. For errors the throwable is passed first, then the
 * message.
 */
public final class KatanaLogger implements Katana.Logger {
    @Override
    public void debug(@NotNull String msg) {
        Timber.d(msg);
    }

    @Override
    public void error(@NotNull String msg, @Nullable Throwable throwable) {
        Timber.e(throwable, msg);
    }

    @Override
    public void info(@NotNull String msg) {
        Timber.i(msg);
    }

    @Override
    public void warn(@NotNull String msg) {
        Timber.w(msg);
    }
}
