/*
 * Extends the layer-type listener for the first wave: when wave 1 starts, it schedules the second
 * wave 600 ms later on the owning view's handler, linking the wave loop.
 */
package br.com.bellalio.wifi.widget;

import android.animation.Animator;
import android.view.View;

public class FirstWaveListener extends FinderView.LayerTypeListener {

    public final FinderView finderView;

    public FirstWaveListener(FinderView finderView, View view) {
        // The qualified super call gives LayerTypeListener its enclosing FinderView instance.
        finderView.super(view);
        this.finderView = finderView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        FinderView.getHandler(finderView).postDelayed(FinderView.getSecondWaveStarter(finderView), 600);
    }
}
