/*
 * Unchecked argument error for a missing configuration; the no-argument form tells the caller to
 * set the config through the service first.
 */
package br.com.bellalio.platypus.ads.mobioda.exception;

import org.jetbrains.annotations.NotNull;

public final class NoConfigurationFoundException extends IllegalArgumentException {
    public NoConfigurationFoundException() {
        super("No configuration found. Set MobiodaConfig with MobiodaService.getInstance().setConfig() first.");
    }

    public NoConfigurationFoundException(@NotNull String msg) {
        super(msg);
    }
}
