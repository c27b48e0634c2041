package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements android.content.DialogInterface.OnClickListener {

	final NearbyMapActivity outer;

	LocationSettingsClickListener(NearbyMapActivity nearbymapactivity) {
		super();
		this.outer = nearbymapactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		// Opens the system location-source settings; the button index is ignored and the dialog is
		// not dismissed here.
		Intent intent = new Intent(
				"android.settings.LOCATION_SOURCE_SETTINGS");
		this.outer.startActivity(intent);
	}
}
