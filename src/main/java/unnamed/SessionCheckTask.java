/*
 * Checks internet access on the activity's connection and, if it is gone, drops the stored
 * already-connected flag, asks the notification service to clear its icon and refreshes the
 * network list; with access it does nothing.
 */
package unnamed;

class SessionCheckTask implements Runnable {
	final WifiNetworksActivity activity;
	SessionCheckTask(WifiNetworksActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		//Test Internet access
		if(!WifiHelper.isConnectedToInternet(this.activity.activity, this.activity.wifiManager)) {
			PreferencesHelper.removePreference(this.activity.activity, R.string.wispr_already_connected);
			Logger.debug(WifiNetworksActivity.tag,  "MCARE_VERIFY_SESSION", "SESSÃO EXPIRADA");				
			
			activity.cleanNotificationIcon(this.activity.activity);					

			activity.networkAdapter.notifyDataSetChanged();		
		} 
	}
}
