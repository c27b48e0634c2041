/*
 * Reload button on the map screen; asks NearbyMapActivity to turn its location overlay on.
 */
package unnamed;

import android.view.View;

class ReloadClickListener implements android.view.View.OnClickListener{
	final NearbyMapActivity outer;

	ReloadClickListener(NearbyMapActivity activity)
	{
		super();
		outer = activity;
	}

	public void onClick(View view)
	{
		this.outer.enableLocationOverlay();
	}
}
