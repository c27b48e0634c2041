/*
 * Switches from the map screen to NearbyListActivity with a plain intent; the map activity is not
 * finished, so it stays below the list.
 */
package unnamed;

import android.content.Intent;
import android.view.View;


class ListMapClickListener implements android.view.View.OnClickListener
{
	final NearbyMapActivity outer;


	ListMapClickListener(NearbyMapActivity activity)
	{
		super();
		outer = activity;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent(this.outer.context, NearbyListActivity.class);
		this.outer.startActivity(intent);
	}


}
