package unnamed;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final WifiStatusActivity outer;

	CancelDialogListener(WifiStatusActivity wifistatusactivity)
	{
		super();
		this.outer = wifistatusactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
		// Declining closes the whole status screen, not only the dialog.
		this.outer.finish();
	}
}
