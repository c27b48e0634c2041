/*
 * Receives location updates for NearbyMapActivity but only logs them. Each new position is logged
 * as latitude and longitude, and provider enable, disable and status changes are logged as plain
 * messages. The map itself is never moved from here.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class MapLocationListener implements LocationListener
{

	final NearbyMapActivity outer;

	MapLocationListener(NearbyMapActivity activity)
	{
		super();
		this.outer = activity;
	}

	public void onLocationChanged(Location location)
	{
		Logger.debug(
				this.outer.logTag,
				"ACME_MAP",
				(new StringBuilder())
						.append("LocationListener.onLocationChanged: ")
						.append(location
								.getLatitude())
						.append(" | ").append(location.getLongitude())
						.toString());
	}

	public void onProviderDisabled(String provider)
	{
		Logger.debug(this.outer.logTag, "onProviderDisabled");
	}

	public void onProviderEnabled(String provider)
	{
		Logger.debug(this.outer.logTag, "onProviderEnabled");
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		Logger.debug(this.outer.logTag, "onStatusChanged");
	}

}
