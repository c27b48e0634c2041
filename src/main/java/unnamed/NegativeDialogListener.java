package unnamed;

import android.content.DialogInterface;

/**
 * "No thanks" of the map's location dialog: the map stays without location.
 */
class NegativeDialogListener implements DialogInterface.OnClickListener {

	final NearbyMapActivity outer;

	NegativeDialogListener(NearbyMapActivity activity) {
		outer = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
