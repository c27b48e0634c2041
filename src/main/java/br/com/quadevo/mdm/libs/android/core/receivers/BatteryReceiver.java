/*
 * Copies charging state, level and temperature from a battery broadcast into DeviceInfo, and logs
 * any failure rather than throwing.
 */
package br.com.quadevo.mdm.libs.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.mdm.queue.DeviceInfo;
import app.mdm.queue.Logger;

public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A missing status extra reads as -1, which counts as not charging.
            DeviceInfo.setBatteryCharging(status == BatteryManager.BATTERY_STATUS_CHARGING);
            // EXTRA_LEVEL is passed on as is, without scaling by EXTRA_SCALE. A missing level
            // gives -1.
            int percentage = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            DeviceInfo.setBatteryPercentage(percentage);
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            // The extra is in tenths of a degree, and integer division drops the fraction: 315
            // becomes 31, and a missing value of -1 becomes 0.
            DeviceInfo.setBatteryTemperature(temp / 10);
        } catch (Throwable t) {
            Logger.logError(t, "mdm-core", 4);
        }
    }
}
