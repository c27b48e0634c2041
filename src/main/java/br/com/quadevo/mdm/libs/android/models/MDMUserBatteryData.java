/*
 * Holds a serializable snapshot of battery level, plug state and charging state, and folds them
 * into a numeric phone status. OS version, device model and OS name come from the platform at call
 * time rather than from stored fields.
 */
package br.com.quadevo.mdm.libs.android.models;

import android.os.Build;

import java.io.Serializable;

public class MDMUserBatteryData implements Serializable {
    /**
     * Fixed so stored instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 6440631010017517539L;
    /**
     * Boxed so null can mean the state is unknown, which getPhoneStatus maps to 0.
     */
    private Boolean isCharging, isPlugged;
    private Integer batteryLevel;

    public MDMUserBatteryData() {
    }

    public MDMUserBatteryData(Integer batteryLevel, Boolean isPlugged, Boolean isCharging) {
        this.batteryLevel = batteryLevel;
        this.isPlugged = isPlugged;
        this.isCharging = isCharging;
    }

    public Boolean isCharging() {
        return isCharging;
    }

    public void setCharging(Boolean charging) {
        isCharging = charging;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Boolean isPlugged() {
        return isPlugged;
    }

    public void setPlugged(Boolean plugged) {
        isPlugged = plugged;
    }

    /**
     * The checks run in order. Any null flag gives 0, unplugged gives 1, and plugged and charging
     * gives 2. Plugged, not charging and level exactly 100 gives 3, and anything else gives 0. For
     * example, plugged, not charging at level 95 gives 0, while the same state at level 100 gives
     * 3.
     */
    public Integer getPhoneStatus() {

        if (isPlugged() == null || isCharging() == null)
            return 0; //unknown

        if (isPlugged() != null && !isPlugged())
            return 1; //unplugged

        if (isPlugged() && isCharging()) {
            return 2; //charging
        }

        if (isPlugged() && Integer.valueOf(100).equals(getBatteryLevel())) {
            return 3; //Full (or 100%)
        }

        return 0; //unknown
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDevModel() {
        return Build.MODEL;
    }

    @Override
    public String toString() {
        return String.format("{batteryLevel:%s,isPlugged:%s,isCharging:%s}", getBatteryLevel(), isPlugged(), isCharging());
    }

    public String getOsName() {
        return "android";
    }
}
