/*
 * Callback receiving one value; SettingsBinder uses it for Setting events.
 */
package app.listeners;

public interface ValueListener<T> extends Listener {
    void accept(T value);
}
