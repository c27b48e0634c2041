/*
 * Settings for the Mubi feature: an on switch, a switch for scanning nearby networks, and three
 * intervals whose units the field names give as seconds, minutes and hours.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class ConfigMubi implements Serializable {
    /**
     * These defaults apply when the no-arg constructor is used: off, no scan, 2 s, 5 min and 1 h.
     */
    public boolean enabled = false;

    public boolean scanNearbyNetworks = false;

    public int activityRecognitionIntervalSecs = 2;
    public int collectDataIntervalMins = 5;
    public int exportReportIntervalHours = 1;


    public ConfigMubi() {
    }

    /**
     * This constructor sets no value for scanNearbyNetworks, so that field keeps its default of
     * false.
     */
    public ConfigMubi(final boolean enabled,final int activityRecognitionIntervalSecs,final int collectDataIntervalMins,
                      final int exportReportIntervalHours) {
        this.enabled = enabled;
        this.activityRecognitionIntervalSecs = activityRecognitionIntervalSecs;
        this.collectDataIntervalMins = collectDataIntervalMins;
        this.exportReportIntervalHours = exportReportIntervalHours;
    }

    /**
     * The getters and setters read and write the public fields directly, so both routes change the
     * same state.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isScanNearbyNetworksEnabled() {
        return scanNearbyNetworks;
    }

    public void setScanNearbyNetworks(final boolean scanNearbyNetworks) {
        this.scanNearbyNetworks = scanNearbyNetworks;
    }

    public int getActivityRecognitionIntervalSecs() {
        return activityRecognitionIntervalSecs;
    }

    public void setActivityRecognitionIntervalSecs(final int activityRecognitionIntervalSecs) {
        this.activityRecognitionIntervalSecs = activityRecognitionIntervalSecs;
    }

    public int getCollectDataIntervalMins() {
        return collectDataIntervalMins;
    }

    public void setCollectDataIntervalMins(final int collectDataIntervalMins) {
        this.collectDataIntervalMins = collectDataIntervalMins;
    }

    public int getExportReportIntervalHours() {
        return exportReportIntervalHours;
    }

    public void setExportReportIntervalHours(final int exportReportIntervalHours) {
        this.exportReportIntervalHours = exportReportIntervalHours;
    }
}
