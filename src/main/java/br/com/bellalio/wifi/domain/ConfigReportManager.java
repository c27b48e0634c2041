/*
 * Report manager settings: an on switch, a window in minutes, a range of hours within the day,
 * whether Wi-Fi or charging is required, and a stream name.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class ConfigReportManager implements Serializable {

    /**
     * The field defaults are: disabled, a 1 to 2 minute window, hours 0 through 23, no Wi-Fi or
     * charging requirement and an empty stream name.
     */
    public boolean enabled = false;

    /**
     * The window and hour values are stored as given; keeping min at or below max, and hours
     * within 0 to 23, is up to the caller.
     */
    public int minExecWindowMins = 1;

    public int maxExecWindowMins = 2;

    public int dailyExecutionFromHours = 0;

    public int dailyExecutionToHours = 23;

    public boolean wifiEnforced = false;

    public boolean chargingEnforced = false;

    public String streamName = "";

    /**
     * Explicit no-arg constructor, so the field defaults apply when the object is built without
     * arguments.
     */
    public ConfigReportManager() {
        super();
    }

    /**
     * Sets every field except streamName, which keeps its default empty string until setStreamName
     * is called.
     */
    public ConfigReportManager(boolean enabled, int minExecWindowMins, int maxExecWindowMins, int dailyExecutionFromHours, int dailyExecutionToHours, boolean wifiEnforced, boolean chargingEnforced) {
        this.enabled = enabled;
        this.minExecWindowMins = minExecWindowMins;
        this.maxExecWindowMins = maxExecWindowMins;
        this.dailyExecutionFromHours = dailyExecutionFromHours;
        this.dailyExecutionToHours = dailyExecutionToHours;
        this.wifiEnforced = wifiEnforced;
        this.chargingEnforced = chargingEnforced;
    }

    /**
     * The accessors read and write the public fields directly, so they share one state with direct
     * field access.
     */
    public int getDailyExecutionFromHours() {
        return dailyExecutionFromHours;
    }

    public void setDailyExecutionFromHours(int dailyExecutionFromHours) {
        this.dailyExecutionFromHours = dailyExecutionFromHours;
    }

    public int getDailyExecutionToHours() {
        return dailyExecutionToHours;
    }

    public void setDailyExecutionToHours(int dailyExecutionToHours) {
        this.dailyExecutionToHours = dailyExecutionToHours;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMinExecWindowMins() {
        return minExecWindowMins;
    }

    public void setMinExecWindowMins(int minExecWindowMins) {
        this.minExecWindowMins = minExecWindowMins;
    }

    public int getMaxExecWindowMins() {
        return maxExecWindowMins;
    }

    public void setMaxExecWindowMins(int maxExecWindowMins) {
        this.maxExecWindowMins = maxExecWindowMins;
    }

    public boolean isWifiEnforced() {
        return wifiEnforced;
    }

    public void setWifiEnforced(boolean wifiEnforced) {
        this.wifiEnforced = wifiEnforced;
    }

    public boolean isChargingEnforced() {
        return chargingEnforced;
    }

    public void setChargingEnforced(boolean chargingEnforced) {
        this.chargingEnforced = chargingEnforced;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }
}
