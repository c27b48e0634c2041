package unnamed;

import android.view.View;

import com.bellalio.oiwifi.activity.MapActivity;

class MapClickListener implements View.OnClickListener
{
	final WifiStatusActivity outer;

	MapClickListener(WifiStatusActivity wifistatusactivity)
	{
		super();
		this.outer = wifistatusactivity;
	}

	public void onClick(View view)
	{
		// Menu row 1 from buildMenu; opens MapActivity with no extras.
		this.outer.openScreen(MapActivity.class);
	}
}
