/*
 * When wave 2 starts, schedules wave 3 to start 600 ms later on the owning FinderView's handler,
 * while the inherited code keeps wave 2's image on a hardware layer during the run.
 */
package br.com.bellalio.wifi.widget;

import android.animation.Animator;
import android.view.View;

public class SecondWaveListener extends FinderView.LayerTypeListener {

    public final FinderView finderView;

    public SecondWaveListener(FinderView finderView, View view) {
        finderView.super(view);
        this.finderView = finderView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        FinderView.getHandler(finderView).postDelayed(FinderView.getThirdWaveStarter(finderView), 600);
    }
}
