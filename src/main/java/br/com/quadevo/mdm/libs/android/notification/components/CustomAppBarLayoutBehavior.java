/*
 * Lets the app bar behavior cope with a nested scroll that begins before the previous one has
 * stopped. lastScrollType holds the type of the accepted scroll in progress, or -1 when none, and
 * onStartNestedScroll force-stops that scroll before it starts the next one.
 */
package br.com.quadevo.mdm.libs.android.notification.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public int lastScrollType = -1;
    public boolean ignoreNextStop;

    public CustomAppBarLayoutBehavior() { }

    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View directTargetChild, View target, int nestedScrollAxes, int type) {

        // A new nested scroll starts while the previous one is still active: stop it first
        if (this.lastScrollType != -1) {
            this.onStopNestedScroll(coordinatorLayout, abl, target, this.lastScrollType);
            // Swallows the late stop call that the superseded scroll still delivers; if the flag
            // was already set, the call above only cleared it and lastScrollType kept its value.
            this.ignoreNextStop = true;
        }
        boolean started = super.onStartNestedScroll(coordinatorLayout, abl, directTargetChild, target, nestedScrollAxes, type);
        if (started) {
            this.lastScrollType = type;
        }
        return started;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {

        if (this.ignoreNextStop) {
            this.ignoreNextStop = false;
            return;
        }
        if (this.lastScrollType == -1) {
            return;
        }
        this.lastScrollType = -1;
        // Resets the state, then stops with TYPE_TOUCH whatever type was passed in.
        super.onStopNestedScroll(coordinatorLayout, abl, target, ViewCompat.TYPE_TOUCH);
    }

}
