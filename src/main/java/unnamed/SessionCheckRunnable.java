/*
 * Background check of a recorded login. If the device no longer reaches the internet, it drops the
 * stored session preference, clears the notification and posts a screen refresh to the UI thread
 * through updateScreenOnUi.
 */
package unnamed;

class SessionCheckRunnable implements Runnable
 {
     final WifiStatusActivity outer;

     SessionCheckRunnable(WifiStatusActivity activity)
     {
         super();
         this.outer = activity;
     }

     public void run()
     {
         if(!WifiHelper.isConnectedToInternet(this.outer.context, this.outer.wifiManager))
         {
             PreferencesHelper.removePreference(this.outer.context, R.string.key_login_session);
             Logger.debug(WifiStatusActivity.TAG, "ACME_VERIFY_SESSION", "SESS\u00c3O EXPIRADA");
             this.outer.cleanNotification(this.outer.context);
             this.outer.updateScreenOnUi();
         }
     }
 }
