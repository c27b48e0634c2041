/*
 * Single-method callback that receives the clicked View.
 */
package br.com.bellalio.mobioda.interfaces;

import android.view.View;

public interface OnPlaceholderClickedListener {
    void onClick(View view);
}
