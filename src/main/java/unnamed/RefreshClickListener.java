/*
 * Re-runs loadMyLocation to pick a provider and cached fix again; it starts no load itself.
 */
package unnamed;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final NearbyListActivity activity;

	RefreshClickListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMyLocation();
	}
}
