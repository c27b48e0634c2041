/*
 * Runs a WISPr captive-portal login on the IntentService worker thread for each intent it
 * receives. onHandleIntent picks an authenticator from the SSID and BSSID extras, builds
 * credentials from stored preferences according to the intent action, and passes them to
 * performAuth. performAuth authenticates, may post a result notification, and stores the log-off
 * URL and keep-session flag under the keys LogOffService reads. It then records the result code
 * and broadcasts that an attempt finished. Notification id 1 is shared with
 * NotificationCleaningService, which cancels it.
 */
package com.bellalio.oiwifi.network.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bellalio.oiwifi.R;
import unnamed.WifiStatusActivity;
import com.bellalio.oiwifi.activity.SplashActivity;

import unnamed.AuthResult;
import unnamed.BaseWisprAuthenticator;
import unnamed.BtfonAuthenticator;
import unnamed.FonNetworkMatcher;
import unnamed.Logger;
import unnamed.PreferencesHelper;
import unnamed.StatusCodes;
import unnamed.WifiHelper;
import unnamed.WisprAuthenticator;

public class WISPrLoggerService extends IntentService {

	private static String tag = WISPrLoggerService.class.getSimpleName();
	/**
	 * Intent actions onHandleIntent dispatches on; an intent with any other action runs no login
	 * at all.
	 */
	public static String fonLogAction = "LOG_FON";		
	public static String vexLogAction = "LOG_VEX";
	public static String metroLogAction = "LOG_METRO";

	public WISPrLoggerService() {
		super(tag);
	}

	/**
	 * Shows notification about login result
	 */
	private void showAuthNotification(Context context, AuthResult authResult, String ssid, boolean keepSession) {
		long[] vibratePattern = null;
		String result = authResult.getResult();		
		String notificationTitle = getString(R.string.loginResultTitle);		

		// show results if option is enabled and the login did not succeed
		if (PreferencesHelper.getBoolean(context, R.string.notifyPreference, true)
		&& !WifiHelper.isLoginSuccessful(context)) {			
			// get notification manager
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The SSID only appears in the logged-off body, so a missing one falls back to the
			// default title string there.
			if (ssid == null)
				ssid = context.getString(R.string.defaultTitle);

			Logger.debug(tag, "MCARE_WISPR_AUTH", "[RESULT:] " + result + ", [RESULT_DESC:] " + WifiHelper.getErrorMessage(result));

			String notificationBody;
			Intent resultIntent;
			PendingIntent contentIntent;
			Notification n;
			// Logged-off result: tapping opens SplashActivity as a launcher entry, and if
			// vibration is enabled the pattern waits 100 ms, then vibrates 250 ms.
			if (authResult.isLoggedOff()) {
				String tickerText = context.getString(R.string.loggedOff_ticker);
				notificationBody = context.getString(R.string.loggedOff, ssid);
				resultIntent = new Intent(Intent.ACTION_MAIN);
				resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resultIntent.setClass(context, SplashActivity.class);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				vibratePattern = new long[] {100, 250};
				contentIntent = PendingIntent.getActivity(context, 1, resultIntent, 0);
				n = new Notification(R.drawable.logoffnotify, tickerText, System.currentTimeMillis());
				// keep the logged-in notification on screen
				n.flags = n.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			}
			// if an error occurred
			else if (authResult.isError()) {
				String tickerText;
				// Only StatusCodes codeI, codeQ and codeP get a tap target: codeI opens
				// WifiStatusActivity marked as coming from a login error, while codeQ and codeP
				// open SplashActivity.
				if (result.equals(StatusCodes.codeI)) {
					notificationBody = context.getString(R.string.codeI);
					tickerText = context.getString(R.string.codeI_ticker);
					resultIntent = new Intent(context, WifiStatusActivity.class);
					resultIntent.putExtra("FROM_LOGIN_ERROR_NOTIFICATION", true);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if (result.equals(StatusCodes.codeQ)) {
					notificationBody = context.getString(R.string.codeQ);
					tickerText = context.getString(R.string.loginResultTitle);
					// explicitly open splash screen
					resultIntent = new Intent(Intent.ACTION_MAIN);
					resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					resultIntent.setClass(context, SplashActivity.class);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if (result.equals(StatusCodes.codeP)) {
					notificationBody = context.getString(R.string.codeP);
					tickerText = context.getString(R.string.codeP_ticker);
					// explicitly open splash screen
					resultIntent = new Intent(Intent.ACTION_MAIN);
					resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					resultIntent.setClass(context, SplashActivity.class);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// Any other error code keeps the raw result as the body but leaves
					// resultIntent null, so the check below posts no notification for it.
					notificationBody = result;
					resultIntent = null;
					tickerText = null;
				}
				// Error pattern: wait 100 ms, vibrate 250, pause 100, vibrate 500.
				vibratePattern = new long[] {100, 250, 100, 500};
				// FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_AUTO_CANCEL removes
				// the notification when it is tapped.
				contentIntent = resultIntent != null
						? PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_ONE_SHOT)
						: null;
				n = new Notification(R.drawable.notify_error, tickerText, System.currentTimeMillis());
				n.flags |= Notification.FLAG_AUTO_CANCEL;
			} else {
				// Results that are neither logged off nor errors post nothing.
				resultIntent = null;
				notificationBody = null;
				n = null;
				contentIntent = null;
			}

			// A non-null resultIntent is the single gate for posting: it covers the logged-off
			// case and codes I, Q and P.
			if (resultIntent != null) {
				// recoverBuilder rebuilds a builder from the icon, ticker, time and flags already
				// on n, so they survive while title, text and tap intent are added; vibration and
				// sound are set on the built object afterwards.
				n = Notification.Builder.recoverBuilder(context, n).setContentTitle(notificationTitle).setContentText(notificationBody).setContentIntent(contentIntent).build();
				// vibrates if option is set
				if (PreferencesHelper.getBoolean(context, R.string.vibrateOnResultPreference, false))
					n.vibrate = vibratePattern;
				// plays sound
				String ringtoneUri = PreferencesHelper.getString(context, R.string.notificationSound, null);
				// DEFAULT_SOUND applies when no sound was picked; an empty string (Silent) goes to
				// Uri.parse.
				if(ringtoneUri == null)
					// default sound
					n.defaults |= Notification.DEFAULT_SOUND;
				else
					n.sound = Uri.parse(ringtoneUri);
				// show notification
				nm.notify(1, n);
			}
		}

	}

	/**
	 * Stores login data for clean after session expired
	 */
	private void storeAuthResult(Context context, AuthResult authResult, boolean keepSession) {
		// Only a logged-off result carrying a non-empty log-off URL is stored.
		if (authResult != null && authResult.isLoggedOff() && authResult.getLogOffUrl() != null && authResult.getLogOffUrl().length() > 0) {
			// An already stored URL is never overwritten, so the first one stays until
			// NotificationCleaningService removes it; the keep-session flag is written only
			// together with a new URL.
			if (PreferencesHelper.getString(this, R.string.logOffUrl, "") == null
					|| PreferencesHelper.getString(this, R.string.logOffUrl, "").length() == 0) {
				PreferencesHelper.putString(context, R.string.logOffUrl, authResult.getLogOffUrl());		
				PreferencesHelper.putBoolean(context, R.string.logOffKeepSession, keepSession);				
			}
		}
	}

	/**
	 * Executes the WISPr authentication, sending the appropriated messages of
	 * login success and login error.
	 */
	private void performAuth(WisprAuthenticator authenticator, Intent intent, String username, String password, String ssid, boolean keepSession) {		

		Logger.debug(tag, "MCARE_WISPR_AUTH", "NETWORK TYPE: " + intent.getAction());
		Logger.debug(tag, "MCARE_WISPR_AUTH", "CREDENTIALS > [USERNAME:] " + username + ", [PASSWORD:] ***");

		Logger.debug(tag, "MCARE_WISPR_AUTH", "+++++++++ ANTES DO LOGIN +++++++++");
		// Blocks this worker thread until the authenticator returns; IntentService handles queued
		// intents one at a time, so two logins here never overlap.
		AuthResult authResult = authenticator.authenticate(username, password, ssid, keepSession);						
		Logger.debug(tag, "MCARE_WISPR_AUTH", "+++++++++ DEPOIS DO LOGIN +++++++++");
		Logger.debug(tag, "MCARE_WISPR_AUTH", "AUTH RESPONSE > [SSID:] " + ssid + ", [RESULT:] " + authResult);

		showAuthNotification(this, authResult, ssid, keepSession);

		storeAuthResult(this, authResult, keepSession);

		// Written for every attempt, unlike the log-off URL, and before the broadcast, which is
		// the final step.
		PreferencesHelper.putString(this, R.string.lastLoginResult, authResult.getResult());

		// send broadcast message to notify app of login attempt result
		sendBroadcast(new Intent("com.bellalio.oiwifi.WISPR_LOGGER"));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.debug(tag, "onHandleIntent - Intent Recebido: "+intent);
		
		Logger.debug(tag, "MCARE_WISPR_AUTH", "<<<<<<<< LOGGER SERVICE >>>>>>>>>");		
		String ssid = intent.getStringExtra(getString(R.string.netPrefSsid));
		String bssid = intent.getStringExtra(getString(R.string.netPrefBssid));

		Logger.debug(tag, "MCARE_WISPR_AUTH", "TRYING TO AUTH IN > [SSID:] " + ssid + ", [BSSID:] " + bssid);

		BaseWisprAuthenticator authenticator = null;
		// Hotspots the matcher recognises from SSID and BSSID get BtfonAuthenticator; every other
		// network uses the base authenticator.
		if (FonNetworkMatcher.isBtOpenzoneHotspot(ssid, bssid))
			authenticator = new BtfonAuthenticator();
		else
			authenticator = new BaseWisprAuthenticator();

		// Metro login sends the stored login and password unchanged and keeps the session.
		if (intent.getAction().equals(metroLogAction)){
			String username      = PreferencesHelper.getString(getApplicationContext(), R.string.loginPreference, "");
			String password      = PreferencesHelper.getString(getApplicationContext(), R.string.passwordPreference, "");
			
			boolean keepSession  = true;			
			performAuth(authenticator, intent, username, password, ssid, keepSession);
			
		}else if (intent.getAction().equals(fonLogAction)) {
			String username      = PreferencesHelper.getString(getApplicationContext(), R.string.loginPreference, "");
			String password      = PreferencesHelper.getString(getApplicationContext(), R.string.passwordPreference, "");
			boolean keepSession  = false;
			// The suffix is added only to a non-blank login, e.g. "user1" becomes "user1@oiwifi",
			// while "  " is sent as is.
			if (!username.trim().equals(""))
				username = username + "@oiwifi";

			performAuth(authenticator, intent, username, password, ssid, keepSession);
		}
		else {
			// login to other wispr networks
			if (intent.getAction().equals(vexLogAction)) {
				// The prefix is added unconditionally, so an empty login is sent as "oiwifivex/".
				// The password comes from a different preference than in the other two actions.
				String username      = "oiwifivex/" + PreferencesHelper.getString(getApplicationContext(), R.string.loginPreference, "");
				String password      = PreferencesHelper.getString(getApplicationContext(), R.string.preferences_otaWifiPassword, "");
				boolean keepSession  = true;
				performAuth(authenticator, intent, username, password, ssid, keepSession);
			}
		}
	}

}
