package br.com.bellalio.wifi.ad;

/**
 * Callbacks for video playback changes; Status lists the player states.
 */
public interface OnStatusVideoChange {
    void onStart();
    void onSkip();
    void onPaused();
    void onComplete();
    void onResume();

    enum Status {
        WAITING_NEW,
        WAITING_START,
        PLAYING,
        PAUSED
    }
}
