package unnamed;

import android.content.DialogInterface;

class DialogOptionClickListener implements android.content.DialogInterface.OnClickListener
{
	final NearbyMapActivity outer;

	DialogOptionClickListener(NearbyMapActivity activity)
	{
		super();
		this.outer = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// The index is stored first, so the field already equals which when onFilterSelected runs.
		this.outer.selectedFilterIndex = which;
		this.outer.onFilterSelected(which);
		dialog.dismiss();
	}
}
