/*
 * Ends NearbyListActivity when the header back button is clicked.
 */
package unnamed;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final NearbyListActivity activity;

	BackClickListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
