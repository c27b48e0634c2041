/*
 * Callbacks for video ad playback changes, plus an enum of playback states.
 */
package br.com.bellalio.wifi.ad;

public interface OnStatusVideoChange {
    void onPlaying();
    void onPaused();
    void onFinished();
    void onStopped();
    void onDismissed();

    enum Status {
        WAITING_NEW,
        WAITING_START,
        PLAYING,
        PAUSED
    }
}
