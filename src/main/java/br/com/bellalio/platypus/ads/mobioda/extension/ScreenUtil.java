/*
 * Reads screen facts through system services obtained from ManagerUtil: the default display's
 * height in pixels and whether the device is interactive.
 */
package br.com.bellalio.platypus.ads.mobioda.extension;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenUtil {
    public static final int getScreenHeight(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$getScreenHeight");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills the freshly made DisplayMetrics in place, and heightPixels is read from
        // it afterwards.
        ManagerUtil.getWindowManager(context).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static final boolean isScreenOn(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$isScreenOn");
        PowerManager powerManager = ManagerUtil.getPowerManager(context);
        // isInteractive exists from API 21; older releases fall back to the deprecated isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return powerManager.isInteractive();
        }
        return powerManager.isScreenOn();
    }
}
