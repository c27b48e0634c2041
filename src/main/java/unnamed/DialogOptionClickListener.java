package unnamed;

import android.content.DialogInterface;

class DialogOptionClickListener implements android.content.DialogInterface.OnClickListener
{
	final NearbyMapActivity outer;

	DialogOptionClickListener(NearbyMapActivity nearbymapactivity)
	{
		super();
		this.outer = nearbymapactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		// The index is stored first, so the field already equals i when onFilterSelected runs.
		this.outer.selectedFilterIndex = i;
		this.outer.onFilterSelected(i);
		dialoginterface.dismiss();
	}
}
