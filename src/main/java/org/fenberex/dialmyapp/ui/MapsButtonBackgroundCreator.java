package org.fenberex.dialmyapp.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The map screen's send button: a gradient from the start to the end colour with a border; darker
 * when pressed. Colours are "#rrggbb" strings.
 */
public class MapsButtonBackgroundCreator {
    public static StateListDrawable getMapsButtonBackground(float borderWidth, String borderColor, String startColor, String endColor) {
        int start = Color.parseColor(startColor);
        int end = Color.parseColor(endColor);
        int border = Color.parseColor(borderColor);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, gradient(end, start, border, borderWidth));
        states.addState(new int[]{}, gradient(start, end, border, borderWidth));
        return states;
    }

    private static GradientDrawable gradient(int from, int to, int border, float borderWidth) {
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{from, to});
        d.setStroke(Math.round(borderWidth), border);
        return d;
    }
}
