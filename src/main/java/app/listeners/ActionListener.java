package app.listeners;

public interface ActionListener extends Listener {
    /**
     * Called with no arguments when the registered event fires.
     */
    void invoke();
}
