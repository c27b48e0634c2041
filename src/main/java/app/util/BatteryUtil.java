/*
 * Reports the battery charge as a percentage. On API 21 and later it reads BatteryManager's
 * capacity property; on older versions it reads the sticky battery-changed broadcast and scales
 * its level. The legacy path returns -1 when the level is unavailable.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryUtil {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getBatteryProperty(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int getBatteryLevel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getBatteryProperty(context);
        } else return getBatteryLevelLegacy(context);
    }

    public static int getBatteryLevelLegacy(Context context) {
        Context appContext = context.getApplicationContext();

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver only returns the current sticky broadcast, so nothing is registered and
        // nothing has to be unregistered.
        Intent intent = appContext.registerReceiver(null, batteryFilter);

        int level = -1;
        int scale = -1;
        if (intent != null) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        if (level != -1 && scale != -1) {
            // The result is the level as a percent of scale, truncated: level 45 of scale 50 gives
            // 90.
            return (int) ((level / (double) scale) * 100.0d);
        }

        return -1;
    }

}
