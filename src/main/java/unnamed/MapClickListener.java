package unnamed;

import android.view.View;


class MapClickListener implements View.OnClickListener
{
	final WifiStatusActivity outer;

	MapClickListener(WifiStatusActivity activity)
	{
		super();
		this.outer = activity;
	}

	public void onClick(View view)
	{
		// Menu row 1 from buildMenu; opens NearbyMapActivity with no extras.
		this.outer.openScreen(NearbyMapActivity.class);
	}
}
