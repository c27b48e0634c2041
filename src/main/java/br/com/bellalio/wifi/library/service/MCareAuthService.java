/*
 * Checks the state of the current Wi-Fi network and, when the device sits behind a captive portal,
 * attempts a WISPr login through WisprLogger. It then reports the outcome as ConnectionBroadcaster
 * broadcasts and WifiEvent events. The static startAuth resolves a MCareWisprBehaviour for the
 * current connection and starts the service with that behaviour and two flags. onHandleIntent
 * reads them back through ServiceIntents, probes connectivity with WifiUtil.checkStatus and
 * branches on the result. When the boolean resource sendReport is true, login or error reports are
 * also built from device, location and Wi-Fi data, and error reports are stored through
 * ReportManager.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;

import br.com.bellalio.wifi.library.R;
import br.com.bellalio.wifi.library.config.AppSettings;
import br.com.bellalio.wifi.library.behaviours.BehaviourManager;
import br.com.bellalio.wifi.library.helper.ForgetNetworkHelper;
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.event.WifiEvent;
import br.com.bellalio.wifi.library.eventmanager.model.Event;
import br.com.bellalio.wifi.library.eventmanager.model.EventInfo;
import br.com.bellalio.wifi.library.eventmanager.model.EventType;
import br.com.bellalio.wifi.library.logger.LoggerResult;
import br.com.bellalio.wifi.library.logger.WisprLogger;
import br.com.bellalio.wifi.library.logging.AppInfo;
import br.com.bellalio.wifi.library.logging.BundleHelper;
import br.com.bellalio.wifi.library.logging.DeviceInfo;
import br.com.bellalio.wifi.library.logging.Logger;
import br.com.bellalio.wifi.library.logging.PreferenceUtils;
import br.com.bellalio.wifi.library.logging.ServiceIntents;
import br.com.bellalio.wifi.library.logging.WisprResponse;
import br.com.bellalio.wifi.library.ping.PingService;
import br.com.bellalio.wifi.library.receiver.ConnectionBroadcaster;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO;
import br.com.bellalio.wifi.library.report.database.ErrorReportDB;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;
import br.com.bellalio.wifi.library.report.util.ReportUtils;
import br.com.bellalio.wifi.library.report.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the per-intent
 * fields below are overwritten on each request rather than shared between concurrent calls.
 */
public class MCareAuthService extends IntentService {

    /**
     * Used as the log tag and, through super(TAG), as the name of the worker thread.
     */
    private static final String TAG = "MCareAuthService";
    /**
     * Holds CONNECTION_OUT until the first probe in onHandleIntent replaces it; the branches read
     * it only through getNetworkStatus.
     */
    private WifiUtil.NetworkStatus networkStatus = WifiUtil.NetworkStatus.CONNECTION_OUT;
    /**
     * Set from the intent on every request; null when the intent carried no behaviour, which
     * several branches below handle separately.
     */
    private MCareWisprBehaviour wisprBehaviour;
    /**
     * When true, a captive portal is only reported as connected and no login is attempted.
     */
    private boolean requestStatus;
	private boolean forceAuth;
	/**
	 * Read from preferences on each intent, defaulting to true when the key was never stored.
	 */
	private boolean autoAuth;

    public MCareAuthService() {
        // Passes TAG as the worker thread name required by IntentService.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Blocks startup until an attached debugger is ready; when no debugger is connected the
        // service starts normally.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Uses the application context so later broadcasts and reports do not depend on the
        // service instance.
        Context context = getApplicationContext();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wisprBehaviour = ServiceIntents.getBehaviour(intent);
        requestStatus = ServiceIntents.isRequestStatus(intent);
		forceAuth = ServiceIntents.isForceAuth(intent);
		autoAuth = PreferenceUtils.getBoolean(context, AppSettings.AUTO_AUTH_KEY, true);

		Logger.info(TAG, "forceAuth: " + forceAuth + "\nautoAuth: " + autoAuth);

		// Default probe URL, replaced below only when the behaviour supplies a non-empty
		// connect-test URL.
		String tempURL = "http://appwifi.example";
		ConnectionCheck connectionCheck = null;

        // With no behaviour, connectionCheck stays null and the default URL is passed to
        // checkStatus as is.
        if (wisprBehaviour != null) {
            connectionCheck = wisprBehaviour.getConnectionCheck();

            String urlConnectTest = wisprBehaviour.getUrlConnectTest();
            if (urlConnectTest != null && !urlConnectTest.isEmpty()) {
                tempURL = urlConnectTest;
            }

            // A behaviour without its own ConnectionCheck gets one built on the chosen URL, e.g.
            // the behaviour's test URL when set.
            if (connectionCheck == null) {
                connectionCheck = new ConnectionCheck(tempURL);
            }
        }

        // Returns before probing, so a behaviour without credentials produces no broadcast or
        // event at all.
        if (wisprBehaviour != null && !wisprBehaviour.hasCredentials()) {
            return;
        }

        // Verifica se o dispositivo está conectado na rede WiFi
        WifiUtil.NetworkStatus mNetworkStatus = WifiUtil.checkStatus(context, tempURL, connectionCheck);
        // Stores the probe result in the field; the branches below test it for ON_CAPTIVE_PORTAL,
        // HAS_CONNECTIVITY_ON_WIFI or CONNECTION_OUT, and any other status ends the request
        // silently.
        setNetworkStatus(
            mNetworkStatus
        );
        Logger.debug(TAG, "NetworkStatus - " + getNetworkStatus().name());

        if (getNetworkStatus() == WifiUtil.NetworkStatus.ON_CAPTIVE_PORTAL) {

			//notifica que está conectado em uma rede
			if (requestStatus) {
				 // Status-only request: announces a connection that is not yet authenticated and
				 // stops there, without logging in.
				 ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
				 new WifiEvent
						 .EventBuilder()
						 .setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
						 .addType(EventType.HOME)
						 .setInfo(EventInfo.create(context))
						 .build().send();
			} else if (wisprBehaviour != null) {
				// Login runs when either flag is set, e.g. autoAuth false in preferences but
				// forceAuth true from startAuth still logs in.
				if (autoAuth || forceAuth) {
					if (wisprBehaviour.hasCredentials()) {
						// Captured before login so the same type is written into both the success
						// and the failure reports.
						final MCareWisprBehaviour.AuthenticationType authenticationTypeUsed = wisprBehaviour.getAuthenticationType();
						ConnectionBroadcaster.send(context, ".ACTION_AUTHENTICATING");
						new WifiEvent
								.EventBuilder()
								.setEvent(Event.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK)
								.addType(EventType.HOME)
								.setInfo(EventInfo.create(context))
								.build().send();
						// The WISPr exchange happens inside build(); a null result is handled as
						// an internal error further down.
						final WisprLogger wisprLogger = new WisprLogger(getApplicationContext(), wisprBehaviour);
						LoggerResult result = wisprLogger.build();
						String username = wisprBehaviour.getUsername();
						String userAgent = System.getProperty("http.agent");
						// Both WISPr texts fall back to null so the reports can be filled even
						// when no result came back.
						String captiveWispr = result != null ? result.captiveWispr : null;
						String resultWispr = result != null ? result.resultWispr : null;
						String versionApp = AppInfo.getVersion(context);
						String operator = Utils.getOperator(context);
						Location l = Utils.getMyLocation(context);
						String lat, longi;
						// Without a location both coordinates become the string "0"; otherwise the
						// doubles are turned into text, e.g. -23.5 becomes "-23.5".
						if (l == null) {
							lat = "0";
						} else {
							lat = l.getLatitude() + "";
						}
						if (l == null) {
							longi = "0";
						} else {
							longi = l.getLongitude() + "";
						}

						String ssid = "", bssid = "";
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						int batteryLevel = DeviceInfo.getBatteryLevel(context);
						String signalStrength = "0";
						String macL = "";
						String ipL = "0.0.0.0";
						if (wifiManager != null) {
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							signalStrength = wifiInfo.getRssi() + "";
							ipL = Utils.getIPAddress((wifiManager.getConnectionInfo().getIpAddress()));
							macL = wifiInfo.getMacAddress();
							// Quotes are stripped from the SSID so the report holds the bare
							// network name.
							ssid = WifiUtil.removeQuotes(wifiInfo.getSSID());
							bssid = wifiInfo.getBSSID();
						}
						if (result != null) {
							if (result.isAuthenticated()) {

								// Reads the connection again after the login so the SSID checked
								// is the one the device is on now.
								WifiInfo wifiInfo = wm.getConnectionInfo();

								String connectedSsid = wifiInfo.getSSID();

								// Quotes are removed only from a non-empty SSID; a null or empty
								// value is passed on unchanged.
								if(connectedSsid != null && connectedSsid.length() > 0) {
									connectedSsid = WifiUtil.removeQuotes(wifiInfo.getSSID());
								}

						        if (wisprBehaviour != null) {
									// Success broadcasts are sent only for the behaviour's own
									// SSID; on any other network the device is reported as
									// connected but not authenticated.
									if (wisprBehaviour.isOwnSsid(connectedSsid)) {

										final boolean sendReport = context.getResources().getBoolean(R.bool.sendReport);
										// Second probe after a successful login. This local
										// variable shadows the field, so getNetworkStatus still
										// returns the pre-login status.
										WifiUtil.NetworkStatus networkStatus = WifiUtil.checkStatus(context, tempURL, connectionCheck);
										// A WISPr success without real internet access is treated
										// as an error: an optional
										// NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION report, then
										// a generic error broadcast and event.
										if (networkStatus != WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
											if (sendReport) {
												ReportUtils.saveErrorReport(context, ReportUtils.generateErrorReport(context,
														ErrorReportBean.ErrorType.NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION,
														authenticationTypeUsed,
														username, captiveWispr, resultWispr, wisprBehaviour.getAdvertisingId(), wisprBehaviour.getDeviceId()));
											}
											ConnectionBroadcaster.send(context, ".WISPR_RESPONSE_INTERNAL_ERROR");
											new WifiEvent.EventBuilder()
													.setEvent(Event.WISPR_GENERIC_ERROR)
													.addType(EventType.HOME)
													.setInfo(EventInfo.create(context))
													.build().send();
										} else {

											// Periodic pinging starts only once connectivity is
											// confirmed; the failure branch below stops it.
											PingService.start(getApplicationContext());

											if (sendReport) {
												// The login report reuses the values gathered before
												// login, so SSID, BSSID, IP and signal are those
												// read at that point.
												LoginReportBean loginReport = new LoginReportBean();
												loginReport.setLocalIP(ipL);
												loginReport.setMacAddress(macL);
												loginReport.setLogin(username);
												loginReport.setSsid(ssid);
												loginReport.setMacAP(bssid);
												loginReport.setAppVersion(versionApp);
												loginReport.setDeviceModel(Build.MODEL);
												loginReport.setCaptiveWispr(captiveWispr);
												loginReport.setResultWispr(resultWispr);
												loginReport.setUserAgent(userAgent);
												loginReport.setOperator(operator);
												loginReport.setLatitude(lat);
												loginReport.setLongitude(longi);
												loginReport.setSignalStrength(signalStrength);
												loginReport.setOSVersion(Build.VERSION.RELEASE);
												// authenticationType is left unset when the
												// behaviour gave no type.
												if (authenticationTypeUsed != null) {
													loginReport.authenticationType = authenticationTypeUsed.name();
												}
												loginReport.setBatteryLevel(batteryLevel);
												loginReport.setAdvertisingId(wisprBehaviour.getAdvertisingId());
												loginReport.setDeviceId(wisprBehaviour.getDeviceId());
												// The same bean goes to ReportManager and is also
												// kept by ForgetNetworkHelper.
												ReportManager.start(context, loginReport);
												ForgetNetworkHelper.getInstance(context).saveReport(loginReport);
											}
											// SSID and BSSID travel as extras so receivers can
											// tell which network was authenticated.
											Bundle bundle = new Bundle();
											BundleHelper.putSsid(bundle, connectedSsid);
											BundleHelper.putBssid(bundle, bssid);
											ConnectionBroadcaster.sendWithExtras(context, ".WISPR_RESPONSE_AUTHENTICATED", bundle);
											new WifiEvent
													.EventBuilder()
													.setEvent(Event.WISPR_AUTHENTICATION_SUCCESS)
													.addType(EventType.HOME)
													.addType(EventType.NOTIFICATION)
													.setInfo(EventInfo.create(context))
													.build().send();

											// Keeps the logoff URL from this login on the
											// behaviour, after success has been announced.
											wisprBehaviour.setLogoffUrl(result.getLogoffUrl());
										}
									} else {
										Logger.debug(TAG, "We aren't on own wifi. Didn't sent authenticated broadcasts");
										ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
										new WifiEvent
												.EventBuilder()
												.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
												.addType(EventType.HOME)
												.setInfo(EventInfo.create(context))
												.build().send();
									}
								} else {
									Logger.debug(TAG, "Received a empty behaviour. Cannot verify if is authenticated on right wifi.");
									ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
									new WifiEvent
											.EventBuilder()
											.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
											.addType(EventType.HOME)
											.setInfo(EventInfo.create(context))
											.build().send();
								}

							} else {
								// A failed login stops any pinging started by an earlier success.
								PingService.stop(getApplicationContext());
								if (context.getResources().getBoolean(R.bool.sendReport)) {
									String errorType = null;
									if ("0.0.0.0".equals(ipL)) {
										errorType = ErrorReportBean.ErrorType.CONNECTION_FAILED_AFTER_TRY_LOGON.name();
									} else {
										errorType = ErrorReportBean.ErrorType.getNameByCode(result.getCode());
									}
									// A login failure during Facebook authentication is relabelled
									// with its own error type, so the two cases can be told apart
									// in reports.
									if (errorType.equals(ErrorReportBean.ErrorType.WISPR_RESPONSE_CODE_LOGIN_FAILED.name())
											&& authenticationTypeUsed != null
											&& authenticationTypeUsed == MCareWisprBehaviour.AuthenticationType.FACEBOOK) {
										errorType = ErrorReportBean.ErrorType.WISPR_RESPONSE_CODE_LOGIN_WITH_FB_FAILED.name();
									}
									ErrorReportBean errorReport = new ErrorReportBean();
									errorReport.setAppVersion(versionApp);
									errorReport.setSsid(ssid);
									errorReport.setMacAP(bssid);
									errorReport.setLocalIP(ipL);
									errorReport.setCaptiveWispr(captiveWispr);
									errorReport.setResultWispr(resultWispr);
									errorReport.setDeviceModel(Build.MODEL);
									errorReport.setErrorType(errorType);
									errorReport.setLatitude(lat);
									errorReport.setLongitude(longi);
									errorReport.setLogin(username);
									errorReport.setOperator(operator);
									errorReport.setUserAgent(userAgent);
									errorReport.setMacAddress(macL);
									errorReport.setSignalStrength(signalStrength);
									errorReport.setOSVersion(Build.VERSION.RELEASE);
									if (authenticationTypeUsed != null) {
										errorReport.authenticationType = authenticationTypeUsed.name();
									}
									errorReport.setBatteryLevel(batteryLevel);
									errorReport.setAdvertisingId(wisprBehaviour.getAdvertisingId());
									errorReport.setDeviceId(wisprBehaviour.getDeviceId());
									// Loads every stored error report to compare against the most
									// recent one.
									ErrorReportDAO errorReportDAO = new ErrorReportDAO(this);
									List<ErrorReportDB> listError = new ArrayList<ErrorReportDB>(errorReportDAO.getAll());
									// With no stored reports, oldReport stays an empty bean and
									// the comparison is against that.
									ErrorReportBean oldReport = new ErrorReportBean();
									if (listError != null) {
										if (listError.size() > 0) {
											oldReport = new ErrorReportBean(listError.get(listError.size() - 1).getErrorReport());
										}
									}
									// A report matching the most recent stored one per isSameError
									// is not saved, so repeated identical failures are stored
									// once.
									if (!ErrorReportBean.isSameError(errorReport, oldReport)) {
										ReportManager.saveErrorReport(context, errorReport);
									} else {
										Logger.info(TAG, "MCARE_REPORT", "+++++++++reports iguais, não vou salvar!++++++++");
									}
								}

								Logger.debug(TAG, "Não autenticou código: " + result.getCode());

								// Every failure code first announces a connected but
								// unauthenticated state, then the code-specific broadcast and
								// event below.
								ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
								new WifiEvent
										.EventBuilder()
										.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
										.addType(EventType.HOME)
										.setInfo(EventInfo.create(context))
										.build().send();

								// NOT_PRESENT maps to an authentication-failed event; LOGIN_FAILED
								// maps to an incorrect-credentials event that also goes to
								// notifications.
								if (result.getCode().equals(WisprResponse.NOT_PRESENT)) {
									ConnectionBroadcaster.send(context, ".WISPR_RESPONSE_NOT_PRESENT");
									new WifiEvent
											.EventBuilder()
											.setEvent(Event.WISPR_AUTHENTICATION_FAILED)
											.addType(EventType.HOME)
											.setInfo(EventInfo.create(context))
											.build().send();
								} else if (result.getCode().equals(WisprResponse.LOGIN_FAILED)) {
									ConnectionBroadcaster.send(context, ".WISPR_RESPONSE_LOGIN_FAILED");
									new WifiEvent
											.EventBuilder()
											.setEvent(Event.WISPR_INCORRECT_USERNAME_OR_PASSWORD)
											.addType(EventType.HOME)
											.addType(EventType.NOTIFICATION)
											.setInfo(EventInfo.create(context))
											.build().send();
								} else if (result.getCode().equals(WisprResponse.TREATED_ERROR)) {
									// A treated error carries its numeric errorCode in the event
									// extras under ERROR_CODE_KEY, and this branch sends no
									// ConnectionBroadcaster broadcast.
									Bundle treatedExtra = new Bundle();
									treatedExtra.putInt(WisprResponse.ERROR_CODE_KEY, result.errorCode);
									final Event event = Event.WISPR_TREATED_ERROR;
									event.setExtras(treatedExtra);
									new WifiEvent
											.EventBuilder()
											.setEvent(event)
											.addType(EventType.HOME)
											.setInfo(EventInfo.create(context))
											.build().send();
								} else {
									// Any other result code is reported as a generic error.
									ConnectionBroadcaster.send(context, ".WISPR_RESPONSE_INTERNAL_ERROR");
									new WifiEvent
											.EventBuilder()
											.setEvent(Event.WISPR_GENERIC_ERROR)
											.addType(EventType.HOME)
											.setInfo(EventInfo.create(context))
											.build().send();
								}
							}
						} else {
							// A null LoggerResult skips every report and is announced only as an
							// internal error.
							Logger.debug(TAG, "LoggerResult retornou nulo");
							ConnectionBroadcaster.send(context, ".WISPR_RESPONSE_INTERNAL_ERROR");
							new WifiEvent
									.EventBuilder()
									.setEvent(Event.WISPR_GENERIC_ERROR)
									.addType(EventType.HOME)
									.setInfo(EventInfo.create(context))
									.build().send();
						}
					} else {
						// Missing credentials produce two broadcasts and two events; the
						// WITHOUT_CREDENTIALS event targets notifications only and carries no
						// EventInfo.
						Logger.debug(TAG, "Usuário/Senha vazio.");
						ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
						ConnectionBroadcaster.send(context, ".NOTIFY_WITHOUT_CREDENTIALS");
						new WifiEvent
								.EventBuilder()
								.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
								.addType(EventType.HOME)
								.setInfo(EventInfo.create(context))
								.build().send();
						new WifiEvent
								.EventBuilder()
								.setEvent(Event.WITHOUT_CREDENTIALS)
								.addType(EventType.NOTIFICATION)
								.build().send();
					}
				} else {
					// With neither auto nor forced login, the network is announced as waiting for
					// authentication instead of failed.
					Logger.debug(TAG, "autoAuth e forceAuth false");
					ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
					new WifiEvent
							.EventBuilder()
							.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
							.addType(EventType.HOME)
							.setInfo(EventInfo.create(context))
							.build().send();
				}
			} else {
				// Captive portal with no behaviour: the device can only be reported as connected
				// and not authenticated.
				ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
				new WifiEvent
						.EventBuilder()
						.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
						.addType(EventType.HOME)
						.setInfo(EventInfo.create(context))
						.build().send();
				Logger.debug(TAG, "ATENÇÃO! Não está autenticado, está em uma rede conhecida, mas o MCareWisprBehaviour não foi configurado corretamente!");
			}
        } else if (getNetworkStatus() == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
            /// INTERNET LIBERADA!!
            WifiInfo wifiInfo = wm.getConnectionInfo();
            // Internet already works, so no login is attempted; only the announcement depends on
            // the network.
            String ssid = wifiInfo.getSSID();
	        String bssid = wifiInfo.getBSSID();
	        // Same quote handling as after login: only a non-empty SSID is unquoted before
	        // isOwnSsid.
	        if(ssid != null && ssid.length() > 0) {
                ssid = WifiUtil.removeQuotes(wifiInfo.getSSID());
            }

	        if (wisprBehaviour != null) {
				// The own network is announced as already authenticated, with SSID and BSSID
				// extras and a notification-typed event.
				if (wisprBehaviour.isOwnSsid(ssid)) {
					Bundle bundle = new Bundle();
					BundleHelper.putSsid(bundle, ssid);
					BundleHelper.putBssid(bundle, bssid);
					ConnectionBroadcaster.sendWithExtras(context, ".ACTION_ALREADY_AUTHENTICATED", bundle);

					new WifiEvent
							.EventBuilder()
							.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NETWORK)
							.addType(EventType.HOME)
							.addType(EventType.NOTIFICATION)
							.setInfo(EventInfo.create(context))
							.build().send();

					Logger.debug(TAG, "ATENÇÃO! Já está autenticado!");
				} else {
					// Working internet on a network that is not the behaviour's own is announced
					// as connected but not authenticated.
					Logger.debug(TAG, "We aren't on own wifi. Didn't sent authenticated broadcasts");
					ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
					new WifiEvent
							.EventBuilder()
							.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
							.addType(EventType.HOME)
							.setInfo(EventInfo.create(context))
							.build().send();
				}
			} else {
				// Without a behaviour the network cannot be matched, so the device is reported as
				// not authenticated even though internet works.
				Logger.debug(TAG, "Received a null behaviour. Not authenticated.");
				ConnectionBroadcaster.send(context, ".ACTION_CONNECTED");
				new WifiEvent
						.EventBuilder()
						.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
						.addType(EventType.HOME)
						.setInfo(EventInfo.create(context))
						.build().send();
	        }

        } else if (getNetworkStatus() == WifiUtil.NetworkStatus.CONNECTION_OUT) {
            //Avisa que a conexão ta caindo
            ConnectionBroadcaster.send(context, ".ACTION_CONNECTING");
            // A CONNECTION_OUT probe is announced as connecting, with no login and no report.
            new WifiEvent
                    .EventBuilder()
                    .setEvent(Event.CONNECTING_TO_KNOWN_WIFI_NETWORK)
                    .addType(EventType.HOME)
                    .setInfo(EventInfo.create(context))
                    .build().send();
        }
    }

    /**
     * Returns the status stored by the first probe of the current intent; the post-login probe
     * does not update it.
     */
    private WifiUtil.NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    /**
     * Called once per intent, right after the first connectivity probe.
     */
    private void setNetworkStatus(WifiUtil.NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

	/**
	 * Entry point for starting authentication. It needs a context and a behaviour for the current
	 * connection, and reports waiting-for-authentication when either is missing.
	 */
	public static void startAuth(Context context, boolean requestStatus, boolean forceAuth) {

		if (context != null) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();

			// The behaviour is chosen from the current WifiInfo, so the service receives the
			// configuration for the network connected at call time.
			MCareWisprBehaviour wisprBehaviour = BehaviourManager.getInstance().getBehaviour(context, wifiInfo);
			if (wisprBehaviour != null) {
				// onHandleIntent reads the behaviour and both flags back through ServiceIntents.
				Intent serviceIntent = new Intent(context, MCareAuthService.class);
				serviceIntent.putExtra("extraWisprBehaviour", wisprBehaviour);
				serviceIntent.putExtra("isRequestStatus", requestStatus);
				serviceIntent.putExtra("forceAuth", forceAuth);
				context.startService(serviceIntent);
			} else {
				// No behaviour means no service start; only the awaiting-authentication event is
				// sent.
				new WifiEvent
						.EventBuilder()
						.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
						.addType(EventType.HOME)
						.setInfo(EventInfo.create(context))
						.build().send();
				Logger.debug(TAG, "MCareWisprBehaviour não pode ser nulo.");
			}
		} else {
			// Without a context no EventInfo can be created, so the event is sent without info.
			new WifiEvent
					.EventBuilder()
					.setEvent(Event.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
					.addType(EventType.HOME)
					.build().send();
			Logger.debug(TAG, "Contexto não pode ser nulo.");
		}
	}
}
