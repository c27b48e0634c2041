package br.com.bellalio.mobioda.interfaces;

/**
 * State of the overlay service: 1 started, 2 hidden, 3 shown, 4 destroyed.
 */
public interface StateChangedListener {

    void onStateChanged(int state);
}
