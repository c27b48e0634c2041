package br.com.bellalio.mubi.model;

import android.location.Location;

/**
 * Where a scan or report was made.
 */
public class ScanLocation {

	private double latitude;
	private double longitude;

	public ScanLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public ScanLocation(Location location) {
		this(location.getLatitude(), location.getLongitude());
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
