package app.listeners;

public interface ActionListener extends Listener {
    /**
     * Called with no arguments when the registered event fires.
     */
    void invoke();

    /**
     * A no-argument listener that can be written as a lambda or method reference.
     */
    interface Listener0 extends ActionListener {}
}
