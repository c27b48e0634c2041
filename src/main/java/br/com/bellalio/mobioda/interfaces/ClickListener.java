package br.com.bellalio.mobioda.interfaces;

import android.view.View;

/**
 * Click on one of the overlay's title icons.
 */
public interface ClickListener {

    void onClick(View view);
}
