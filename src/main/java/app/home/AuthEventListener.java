/*
 * Callback an activity implements to hear about authentication events.
 */
package app.home;

public interface AuthEventListener {
    void onAuthEvent();
}
