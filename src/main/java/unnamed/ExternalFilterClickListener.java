/*
 * Notifies the list adapter when the external toggle is clicked, redrawing the rows without
 * reloading.
 */
package unnamed;

import android.view.View;

class ExternalFilterClickListener implements View.OnClickListener {
	final NearbyListActivity activity;

	ExternalFilterClickListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.notifyDataSetChanged();
	}
}
