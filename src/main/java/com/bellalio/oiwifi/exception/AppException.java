package com.bellalio.oiwifi.exception;

/**
 * A failure of the older client's data loading (FAQ and hotspot lists), with its cause.
 */
public class AppException extends Exception {

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
