/*
 * Disconnect button handler: it shows progress in mode 1, which disables this button, clears the
 * user-home login flag so autoConnect no longer logs in unattended, and starts the log-off.
 */
package unnamed;

import android.view.View;

class DisconnectClickListener implements android.view.View.OnClickListener
{
	final WifiStatusActivity outer;

	DisconnectClickListener(WifiStatusActivity activity)
	{
		super();
		this.outer = activity;
	}

	public void onClick(View view)
	{
		Logger.debug(WifiStatusActivity.TAG, "ACME_WISPR_DISCONNECT","DISCONNECT BUTTON CLICKED");
		outer.showProgress(1);
		PreferencesHelper.putBoolean(this.outer.context,
				R.string.key_userhome_login, false);
		WifiHelper.startLogOff(this.outer.context);
	}
}
