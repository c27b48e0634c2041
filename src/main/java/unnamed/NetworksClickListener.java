/*
 * Menu row 0 from buildMenu; opens WifiNetworksActivity through openScreen with no extras.
 */
package unnamed;

import android.view.View;


class NetworksClickListener implements View.OnClickListener
{
	final WifiStatusActivity outer;

	NetworksClickListener(WifiStatusActivity activity)
	{
		super();
		this.outer = activity;
	}

	public void onClick(View view)
	{
		this.outer.openScreen(WifiNetworksActivity.class);
	}
}
