/*
 * Callback through which a host activity learns that the app language changed.
 */
package app.wifi.settings;

public interface LanguageChangeListener {
    void onLanguageChanged();
}
