/*
 * Menu row 2 from buildMenu; opens FaqActivity through openScreen with no extras.
 */
package unnamed;

import android.view.View;

import com.bellalio.oiwifi.activity.FaqActivity;

class FaqClickListener implements View.OnClickListener
{
	final WifiStatusActivity outer;

	FaqClickListener(WifiStatusActivity activity)
	{
		super();
		this.outer = activity;
	}

	public void onClick(View view)
	{
		this.outer.openScreen(FaqActivity.class);
	}
}
