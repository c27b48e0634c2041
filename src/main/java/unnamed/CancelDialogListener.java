/*
 * Negative button of the hotspot alert dialog: it cancels the dialog and closes the status screen
 * without touching any Wi-Fi setting.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final WifiStatusActivity outer;

	CancelDialogListener(WifiStatusActivity activity)
	{
		super();
		this.outer = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		this.outer.finish();
	}
}
