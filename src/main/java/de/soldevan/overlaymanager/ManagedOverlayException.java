package de.soldevan.overlaymanager;

/**
 * Indicates that something bad happened while managing an overlay.
 */
public class ManagedOverlayException extends Exception {

    /**
     * Checked exception: callers must catch it or declare it.
     */
    public ManagedOverlayException() {
        super();
    }

    public ManagedOverlayException(String message) {
        super(message);
    }
}
