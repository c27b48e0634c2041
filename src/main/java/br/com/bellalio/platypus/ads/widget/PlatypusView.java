/*
 * Ad view that adds nothing to MobiodaView and only forwards the three standard view constructors.
 */
package br.com.bellalio.platypus.ads.widget;

import android.content.Context;
import android.util.AttributeSet;

import br.com.bellalio.platypus.ads.mobioda.widget.MobiodaView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlatypusView extends MobiodaView {

    public PlatypusView(@NotNull Context context) {
        // The one-argument form passes null attributes to the two-argument super constructor.
        super(context, null);
    }

    public PlatypusView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PlatypusView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
