/*
 * Signals that ads did not arrive in time, as a checked IOException carrying a default or
 * caller-supplied message.
 */
package br.com.bellalio.platypus.ads.mobioda.exception;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class AdsTimedOutException extends IOException {
    public AdsTimedOutException(@NotNull String msg) {
        super(msg);
    }

    public AdsTimedOutException() {
        this("Ads timed out.");
    }
}
