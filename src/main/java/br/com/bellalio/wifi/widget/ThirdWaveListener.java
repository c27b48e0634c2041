/*
 * When wave 3 starts, schedules wave 1 to start again 600 ms later on the owning FinderView's
 * handler, closing the loop of three staggered waves.
 */
package br.com.bellalio.wifi.widget;

import android.animation.Animator;
import android.view.View;

public class ThirdWaveListener extends FinderView.LayerTypeListener {

    public final FinderView finderView;

    public ThirdWaveListener(FinderView finderView, View view) {
        finderView.super(view);
        this.finderView = finderView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        FinderView.getHandler(finderView).postDelayed(FinderView.getFirstWaveStarter(finderView), 600);
    }
}
