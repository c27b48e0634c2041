/*
 * Runs when the map's location overlay gets its first fix. It centers the map on that point and
 * logs the point in degrees. The overlay gives integer E6 coordinates, so each one goes through
 * outer.microDegreesToDegrees into a Location that is used only for the log line.
 */
package unnamed;

import android.location.Location;

class FirstFixRunnable implements Runnable
{
	final NearbyMapActivity outer;

	FirstFixRunnable(NearbyMapActivity activity)
	{

		super();
		this.outer = activity;
	}

	public void run()
	{
		this.outer.mapController.animateTo(this.outer.myLocationOverlay.getMyLocation());
		Location location = new Location(
				"myLocation");
		location.setLatitude(this.outer.microDegreesToDegrees(this.outer.myLocationOverlay.getMyLocation()
				.getLatitudeE6()));
		location.setLongitude(this.outer.microDegreesToDegrees(this.outer.myLocationOverlay.getMyLocation()
				.getLongitudeE6()));

		Logger.debug(
				this.outer.logTag,
				"ACME_MAP",
				(new StringBuilder())
						.append("runOnFirstFix: ")
						.append(location.getLatitude())
						.append(" | ")
						.append(location
								.getLongitude()).toString());
	}
}
