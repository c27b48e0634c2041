/*
 * Hands the tapped row index of the filter dialog to selectFilter, which starts a reload, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class FilterDialogClickListener implements DialogInterface.OnClickListener {
	final NearbyListActivity activity;

	FilterDialogClickListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectFilter(which);
		dialog.dismiss();
	}
}
