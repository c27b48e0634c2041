/*
 * Mutable value holder for one hotspots row: id, ssid, bssid, signal level, a connected flag and
 * the owning scan result's id. The DAO fills it through the setters and reads it through the
 * getters. equals and hashCode compare all six fields, so two instances read from the same row are
 * equal.
 */
package app.hotspot.entity;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HotspotEntity {
  public long id;

  @Nullable
  public String ssid;

  @Nullable
  public String bssid;

  public int signalLevel;

  /**
   * Stored as an int; the DAO queries treat 0 as disconnected and 1 as connected.
   */
  public int connected;

  public long fkScanResult;

  public final long getId() {
    return id;
  }

  public final void setId(long id) {
    this.id = id;
  }

  @Nullable
  public final String getSsid() {
    return this.ssid;
  }

  public final void setSsid(@Nullable String ssid) {
    this.ssid = ssid;
  }

  @Nullable
  public final String getBssid() {
    return this.bssid;
  }

  public final void setBssid(@Nullable String bssid) {
    this.bssid = bssid;
  }

  public final int getSignalLevel() {
    return this.signalLevel;
  }

  public final void setSignalLevel(int signalLevel) {
    this.signalLevel = signalLevel;
  }

  public final int getConnected() {
    return this.connected;
  }

  public final void setConnected(int connected) {
    this.connected = connected;
  }

  public final long getFkScanResult() {
    return this.fkScanResult;
  }

  public final void setFkScanResult(long fkScanResult) {
    this.fkScanResult = fkScanResult;
  }

  public HotspotEntity(long id, @Nullable String ssid, @Nullable String bssid, int signalLevel, int connected, long fkScanResult) {
    super();
    this.id = id;
    this.ssid = ssid;
    this.bssid = bssid;
    this.signalLevel = signalLevel;
    this.connected = connected;
    this.fkScanResult = fkScanResult;
  }

  /**
   * All fields start at zero or null; the insert SQL turns the id of 0 into NULL.
   */
  public HotspotEntity() {
    this(0L, null, null, 0, 0, 0L);
  }

  @Override
  @NotNull
  public String toString() {
    return "HotspotEntity(id=" + this.id + ", ssid=" + this.ssid + ", bssid=" + this.bssid + ", signalLevel=" + this.signalLevel + ", connected=" + this.connected + ", fkScanResult=" + this.fkScanResult + ")";
  }

  @Override
  public int hashCode() {
    long longValue = this.id;
    // Folds the 64-bit id into 32 bits by XOR of its halves: id 0x100000001 gives 1 ^ 1 = 0. The
    // steps that follow amount to the usual 31-multiplier sum over the six fields in declaration
    // order, with 0 for a null string.
    int result = (int)(longValue ^ longValue >>> 32);
    String text = this.ssid;
    result = (result * 31 + (text != null ? text.hashCode() : 0)) * 31;
    text = this.bssid;
    result = (result + (text != null ? text.hashCode() : 0)) * 31 + this.signalLevel;
    result = result * 31 + this.connected;
    longValue = this.fkScanResult;
    result = result * 31 + (int)(longValue ^ longValue >>> 32);
    return result;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this != other) {
      if (other instanceof HotspotEntity) {
        HotspotEntity entity = (HotspotEntity) other;
        // Strings compare with Objects.equals, so two null ssid values count as equal, consistent
        // with hashCode using 0 for null.
        if (this.id == entity.id && Objects.equals(this.ssid, entity.ssid) && Objects.equals(this.bssid, entity.bssid)
            && this.signalLevel == entity.signalLevel && this.connected == entity.connected
            && this.fkScanResult == entity.fkScanResult) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
}
