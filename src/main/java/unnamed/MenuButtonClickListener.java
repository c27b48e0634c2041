package unnamed;

import android.view.View;

/**
 * The status screen's menu button: opens the hotspot list.
 */
class MenuButtonClickListener implements View.OnClickListener {

	final WifiStatusActivity outer;

	MenuButtonClickListener(WifiStatusActivity activity) {
		outer = activity;
	}

	public void onClick(View view) {
		outer.openScreen(NearbyListActivity.class);
	}
}
