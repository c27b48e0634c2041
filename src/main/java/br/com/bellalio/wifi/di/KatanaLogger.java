package br.com.bellalio.wifi.di;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.rewedigital.katana.Katana;

import w.a.a;

/**
 * Forwards each Katana log level to w.a.a. For errors the throwable is passed first, then the
 * message.
 */
public final class KatanaLogger implements Katana.Logger {
    @Override
    public void debug(@NotNull String msg) {
        a.a(msg);
    }

    @Override
    public void error(@NotNull String msg, @Nullable Throwable throwable) {
        a.d(throwable, msg);
    }

    @Override
    public void info(@NotNull String msg) {
        a.e(msg);
    }

    @Override
    public void warn(@NotNull String msg) {
        a.i(msg);
    }
}
