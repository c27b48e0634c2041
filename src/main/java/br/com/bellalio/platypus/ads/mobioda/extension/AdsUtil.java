/*
 * Starts an ads view by attaching its controller, and can be called with either an Activity or a
 * Fragment. Both startAdsSystem overloads null-check their three arguments and then pass the view
 * and controller to startView. All start-up behaviour therefore lives in
 * MobiodaView.setController.
 */
package br.com.bellalio.platypus.ads.mobioda.extension;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import br.com.bellalio.platypus.ads.mobioda.widget.MobiodaView;
import br.com.bellalio.platypus.ads.mobioda.widget.controller.MobiodaController;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class AdsUtil {
    /**
     * The checks run before any work, so a null argument fails with its parameter name and the
     * view is never touched.
     */
    public static final void startAdsSystem(@NotNull Activity activity, @NotNull MobiodaView mobiodaView, @NotNull MobiodaController mobiodaController) {
        Intrinsics.checkNotNullParameter(activity, "$this$startAdsSystem");
        Intrinsics.checkNotNullParameter(mobiodaView, "view");
        Intrinsics.checkNotNullParameter(mobiodaController, "controller");
        startView(mobiodaView, mobiodaController);
    }

    /**
     * Same checks and the same path as the Activity overload.
     */
    public static final void startAdsSystem(@NotNull Fragment fragment, @NotNull MobiodaView mobiodaView, @NotNull MobiodaController mobiodaController) {
        Intrinsics.checkNotNullParameter(fragment, "$this$startAdsSystem");
        Intrinsics.checkNotNullParameter(mobiodaView, "view");
        Intrinsics.checkNotNullParameter(mobiodaController, "controller");
        startView(mobiodaView, mobiodaController);
    }

    /**
     * Setting the controller wires the view into it and starts it (MobiodaView.controller), so it
     * is not started a second time here.
     */
    public static final void startView(MobiodaView mobiodaView, MobiodaController mobiodaController) {
        mobiodaView.setController(mobiodaController);
    }
}
