/*
 * Unchecked state error raised when ads are needed but none were loaded.
 */
package br.com.bellalio.platypus.ads.mobioda.exception;

public final class NoAdsLoadedException extends IllegalStateException {
    public NoAdsLoadedException() {
        super("No ads loaded.");
    }
}
