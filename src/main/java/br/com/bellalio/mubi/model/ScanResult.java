/*
 * Groups the data of one hotspot scan: the connected hotspot, the location where the scan ran, the
 * nearby hotspots, and the scan time in epoch milliseconds. The three-argument constructor stamps
 * scanDate with the current time. The no-arg constructor leaves scanDate at 0 for setScanDate to
 * fill.
 */
package br.com.bellalio.mubi.model;

import java.util.Date;
import java.util.List;

public class ScanResult {

    public Hotspot connectedHotspot;

    public ScanLocation scanLocation;

    public List<Hotspot> nearbyHotspotList;

    public long scanDate;

    public ScanResult() {}

    public Hotspot getConnectedHotspot() {
        return connectedHotspot;
    }

    public List<Hotspot> getNearbyHotspotList() {
        return nearbyHotspotList;
    }

    public long getScanDate() {
        return scanDate;
    }

    public ScanLocation getScanLocation() {
        return scanLocation;
    }

    public void setConnectedHotspot(Hotspot connectedHotspot) {
        this.connectedHotspot = connectedHotspot;
    }

    public void setNearbyHotspotList(List<Hotspot> nearbyHotspotList) {
        this.nearbyHotspotList = nearbyHotspotList;
    }

    public void setScanDate(long scanDate) {
        this.scanDate = scanDate;
    }

    public void setScanLocation(ScanLocation scanLocation) {
        this.scanLocation = scanLocation;
    }

    public ScanResult(Hotspot connectedHotspot, ScanLocation scanLocation, List<Hotspot> nearbyHotspotList) {
        this.connectedHotspot = connectedHotspot;
        this.scanLocation = scanLocation;
        this.nearbyHotspotList = nearbyHotspotList;
        // new Date().getTime() gives milliseconds since the epoch, the same value
        // System.currentTimeMillis() returns.
        this.scanDate = new Date().getTime();
    }



}
