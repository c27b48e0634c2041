package app.hotspot.entity;

import org.jetbrains.annotations.Nullable;

/**
 * One row of scan_result: where and when a Wi-Fi scan was made. Latitude and longitude are kept as
 * text; sid 0 lets SQLite assign the row id.
 */
public final class ScanResultEntity {
  public long sid;

  @Nullable
  public String latitude;

  @Nullable
  public String longitude;

  public long scanDate;

  public final long getSid() {
    return sid;
  }

  public final void setSid(long sid) {
    this.sid = sid;
  }

  @Nullable
  public final String getLatitude() {
    return latitude;
  }

  public final void setLatitude(@Nullable String latitude) {
    this.latitude = latitude;
  }

  @Nullable
  public final String getLongitude() {
    return longitude;
  }

  public final void setLongitude(@Nullable String longitude) {
    this.longitude = longitude;
  }

  public final long getScanDate() {
    return scanDate;
  }

  public final void setScanDate(long scanDate) {
    this.scanDate = scanDate;
  }
}
