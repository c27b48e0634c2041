/*
 * Reports whether the device runs API level 21, Lollipop, or later.
 */
package app.sensors;

import android.os.Build;

public final class SdkVersion {
    public static final boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
