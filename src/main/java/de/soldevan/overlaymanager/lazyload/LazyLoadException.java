/*
 * Exception subtype of ManagedOverlayException, built either with no message or with a message
 * passed to the superclass.
 */
package de.soldevan.overlaymanager.lazyload;

import de.soldevan.overlaymanager.ManagedOverlayException;

/**
 * An Exception wrapper for lazy-loading issues
 */
public class LazyLoadException extends ManagedOverlayException {

    public LazyLoadException() {
    }

    public LazyLoadException(String s) {
        super(s);
    }

}
