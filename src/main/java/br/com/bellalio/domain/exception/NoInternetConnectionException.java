/*
 * An IOException with a fixed message, thrown when a call needs internet connectivity.
 */
package br.com.bellalio.domain.exception;

import java.io.IOException;

public final class NoInternetConnectionException extends IOException {
    public NoInternetConnectionException() {
        super("This call requires internet connection.");
    }
}
