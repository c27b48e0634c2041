/*
 * Dialog button on the map screen that opens the system location source settings through the
 * platform action string; the button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements android.content.DialogInterface.OnClickListener {

	final NearbyMapActivity outer;

	LocationSettingsClickListener(NearbyMapActivity activity) {
		super();
		this.outer = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(
				"android.settings.LOCATION_SOURCE_SETTINGS");
		this.outer.startActivity(intent);
	}
}
