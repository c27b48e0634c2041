/*
 * Callback that UserManager and DeviceBehaviorManager queue and run after a start finishes.
 */
package app.mdm.queue;

public interface StartListener {
    void onStart();
}
