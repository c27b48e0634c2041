/*
 * Unchecked security error for when the draw-over-other-apps permission is not enabled.
 */
package br.com.bellalio.platypus.ads.mobioda.exception;

public final class NoPermissionGrantedException extends SecurityException {
    public NoPermissionGrantedException() {
        super("This service requires Draw over Apps permission enabled.");
    }
}
