package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;

import br.com.bellalio.wifi.library.R;
import wifi.prefs.PreferenceKeys;
import wifi.profiles.BehaviourRegistry;
import app.session.SessionManager;
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import app.event.payload.EventMessage;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import app.wifi.connection.WifiConnectionInfo;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import app.wifi.wispr.WisprAuthResult;
import app.wifi.wispr.WisprAuthenticator;
import app.util.BundleUtil;
import br.com.bellalio.logging.Logger;
import app.util.WisprPrefs;
import app.util.WisprErrorCodes;
import br.com.bellalio.wifi.library.receiver.ConnectionBroadcaster;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;
import br.com.bellalio.wifi.library.report.util.ReportUtils;
import br.com.bellalio.wifi.library.report.util.Utils;

/**
 * Handles one intent at a time on the IntentService worker thread. It checks the WiFi state,
 * optionally runs the WISPr login, and reports the outcome through broadcasts, events and saved
 * reports.
 */
public class MCareAuthService extends IntentService {

    private static final String TAG = "MCareAuthService";
    /**
     * This stays CONNECTION_OUT until the first check of an intent overwrites it.
     */
    private WifiUtil.NetworkStatus networkStatus = WifiUtil.NetworkStatus.CONNECTION_OUT;
    private MCareWisprBehaviour wisprBehaviour;
    private boolean requestStatus;
	private boolean forceAuth;
	private boolean autoAuth;

    public MCareAuthService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This pauses only when a debugger is already attached, so normal runs are unaffected.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // The extra keys read below are the ones written by startAuth.
        wisprBehaviour = (MCareWisprBehaviour) intent.getSerializableExtra("extraWisprBehaviour");
        requestStatus = intent.getBooleanExtra("isRequestStatus", false);
		forceAuth = intent.getBooleanExtra("forceAuth", false);
		autoAuth = WisprPrefs.getBooleanByKey(context, PreferenceKeys.autoLogin, true);

		Logger.info(TAG, "forceAuth: " + forceAuth + "\nautoAuth: " + autoAuth);

		// This is the connectivity test URL used when there is no behaviour or it supplies a null
		// or empty one.
		String tempURL = "http://appwifi.example";
		ConnectionCheck connectionCheck = null;

        // With no behaviour, connectionCheck stays null and the check is built from tempURL.
        if (wisprBehaviour != null) {
            connectionCheck = wisprBehaviour.getConnectionCheck();

            String urlConnectTest = wisprBehaviour.getUrlConnectTest();
            if (urlConnectTest != null && !urlConnectTest.isEmpty()) {
                tempURL = urlConnectTest;
            }

            if (connectionCheck == null) {
                connectionCheck = new ConnectionCheck(tempURL);
            }
        }

        // A behaviour without credentials ends the intent here, with no broadcast and no event. So
        // below this point a non-null behaviour has already passed hasCredentials() once.
        if (wisprBehaviour != null && !wisprBehaviour.hasCredentials()) {
            return;
        }

        // Verifica se o dispositivo está conectado na rede WiFi
        WifiUtil.NetworkStatus mNetworkStatus = WifiUtil.checkConnectivity(context, connectionCheck != null ? connectionCheck : new ConnectionCheck(tempURL));
        setNetworkStatus(
            mNetworkStatus
        );
        Logger.debug(TAG, "NetworkStatus - " + getNetworkStatus().name());

        // Only three statuses are handled. Any other status sends no broadcast and no event.
        if (getNetworkStatus() == WifiUtil.NetworkStatus.ON_CAPTIVE_PORTAL) {

			//notifica que está conectado em uma rede
			if (requestStatus) {
				 ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
				 new EventMessage
						 .Builder()
						 .setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
						 .addDelivery(EventDelivery.UI)
						 .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
						 .build().publish();
			} else if (wisprBehaviour != null) {
				// autoAuth defaults to true when the preference was never written. forceAuth
				// overrides a disabled autoAuth for this one intent.
				if (autoAuth || forceAuth) {
					if (wisprBehaviour.hasCredentials()) {
						// The type is captured before logging in, so both success and error
						// reports record the type actually used.
						final MCareWisprBehaviour.AuthenticationType authenticationTypeUsed = wisprBehaviour.getAuthenticationType();
						ConnectionBroadcaster.broadcast(context, ".ACTION_AUTHENTICATING");
						new EventMessage
								.Builder()
								.setState(State.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK)
								.addDelivery(EventDelivery.UI)
								.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
								.build().publish();
						WisprAuthResult result = new WisprAuthenticator(getApplicationContext(), wisprBehaviour).authenticate();

						String bssid = "";
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						String ipL = "0.0.0.0";
						if (wifiManager != null) {
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							ipL = Utils.getIPAddress((wifiManager.getConnectionInfo().getIpAddress()));
							bssid = wifiInfo.getBSSID();
						}
						if (result != null) {
							if (result.isAuthenticated()) {

								WifiInfo wifiInfo = wm.getConnectionInfo();

								String connectedSsid = wifiInfo.getSSID();

								// Quotes are stripped only from a non-empty SSID, so that
								// isOwnSsid compares bare names.
								if(connectedSsid != null && connectedSsid.length() > 0) {
									connectedSsid = WifiUtil.stripQuotes(wifiInfo.getSSID());
								}

						        if (wisprBehaviour != null) {
									// A successful login while on a foreign SSID is reported as
									// connected but not authenticated, so no success broadcast is
									// sent.
									if (wisprBehaviour.isOwnSsid(connectedSsid)) {

										final boolean sendReport = context.getResources().getBoolean(R.bool.sendReport);
										// This local shadows the field, so getNetworkStatus()
										// keeps returning the first check's result. The second
										// check confirms that the login actually opened internet
										// access.
										WifiUtil.NetworkStatus networkStatus = WifiUtil.checkConnectivity(context, connectionCheck);
										// Any status other than HAS_CONNECTIVITY_ON_WIFI counts as
										// a successful login without internet, including a portal
										// that still intercepts.
										if (networkStatus != WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
											if (sendReport) {
												ReportUtils.saveErrorReport(context, ReportUtils.generateErrorReport(context,
														ErrorReportBean.ErrorType.NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION,
														authenticationTypeUsed, wisprBehaviour, result));
											}
											ConnectionBroadcaster.broadcast(context, ".WISPR_RESPONSE_INTERNAL_ERROR");
											new EventMessage.Builder()
													.setState(State.WISPR_GENERIC_ERROR)
													.addDelivery(EventDelivery.UI)
													.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
													.build().publish();
										} else {

											if (sendReport) {
												LoginReportBean loginReport = ReportUtils.generateLoginReport(context, authenticationTypeUsed, wisprBehaviour, result);
												ReportManager.start(context, loginReport);
												// The same login report goes both to ReportManager
												// and to SessionManager.
												SessionManager.getInstance(context).startSession(loginReport);
											}
											Bundle bundle = new Bundle();
											// The SSID comes from the fresh connection info, but
											// the BSSID comes from the snapshot taken before the
											// login.
											BundleUtil.putSsid(bundle, connectedSsid);
											BundleUtil.putBssid(bundle, bssid);
											ConnectionBroadcaster.broadcast(context, ".WISPR_RESPONSE_AUTHENTICATED", bundle);
											new EventMessage
													.Builder()
													.setState(State.WISPR_AUTHENTICATION_SUCCESS)
													.addDelivery(EventDelivery.UI)
													.addDelivery(EventDelivery.NOTIFICATION)
													.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
													.build().publish();

											// The logoff URL is kept on the behaviour only after a
											// verified success.
											wisprBehaviour.setLogoffUrl(result.logOffUrl);
										}
									} else {
										Logger.debug(TAG, "We aren't on own wifi. Didn't sent authenticated broadcasts");
										ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
										new EventMessage
												.Builder()
												.setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
												.addDelivery(EventDelivery.UI)
												.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
												.build().publish();
									}
								} else {
									Logger.debug(TAG, "Received a empty behaviour. Cannot verify if is authenticated on right wifi.");
									ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
									new EventMessage
											.Builder()
											.setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
											.addDelivery(EventDelivery.UI)
											.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
											.build().publish();
								}

							} else {
								if (context.getResources().getBoolean(R.bool.sendReport)) {
									ErrorReportBean.ErrorType errorType = null;
									if ("0.0.0.0".equals(ipL)) {
										errorType = ErrorReportBean.ErrorType.CONNECTION_FAILED_AFTER_TRY_LOGON;
									} else {
										errorType = ErrorReportBean.ErrorType.getErrorTypeByCode(result.getResult());
									}
									// A generic login failure is reported with its own error type
									// when the attempt used Facebook authentication.
									if (errorType.equals(ErrorReportBean.ErrorType.WISPR_RESPONSE_CODE_LOGIN_FAILED)
											&& authenticationTypeUsed != null
											&& authenticationTypeUsed == MCareWisprBehaviour.AuthenticationType.FACEBOOK) {
										errorType = ErrorReportBean.ErrorType.WISPR_RESPONSE_CODE_LOGIN_WITH_FB_FAILED;
									}
									ErrorReportBean errorReport = ReportUtils.generateErrorReport(context, errorType, authenticationTypeUsed, wisprBehaviour, result);
									ReportManager.saveErrorReport(context, errorReport);
								}

								Logger.debug(TAG, "Não autenticou código: " + result.getResult());

								// ACTION_CONNECTED always goes out before the code-specific
								// failure broadcast. Receivers see both, in this order.
								ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
								new EventMessage
										.Builder()
										.setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
										.addDelivery(EventDelivery.UI)
										.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
										.build().publish();

								if (result.getResult().equals(WisprErrorCodes.CODE_201)) {
									ConnectionBroadcaster.broadcast(context, ".WISPR_RESPONSE_NOT_PRESENT");
									new EventMessage
											.Builder()
											.setState(State.WISPR_AUTHENTICATION_FAILED)
											.addDelivery(EventDelivery.UI)
											.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
											.build().publish();
								} else if (result.getResult().equals(WisprErrorCodes.CODE_100_ALT)) {
									ConnectionBroadcaster.broadcast(context, ".WISPR_RESPONSE_LOGIN_FAILED");
									new EventMessage
											.Builder()
											.setState(State.WISPR_INCORRECT_USERNAME_OR_PASSWORD)
											.addDelivery(EventDelivery.UI)
											.addDelivery(EventDelivery.NOTIFICATION)
											.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
											.build().publish();
								} else if (result.getResult().equals(WisprErrorCodes.CODE_1099)) {
									// A treated error sends only the event, with the WISPr error
									// code in its extras, and no broadcast.
									Bundle treatedExtra = new Bundle();
									treatedExtra.putInt(WisprErrorCodes.TREATED_ERROR, result.statusCode);
									final State event = State.WISPR_TREATED_ERROR;
									// The extras are set on the shared WISPR_TREATED_ERROR value
									// itself, so they stay attached until the next setExtras call.
									event.setExtras(treatedExtra);
									new EventMessage
											.Builder()
											.setState(event)
											.addDelivery(EventDelivery.UI)
											.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
											.build().publish();
								} else {
									ConnectionBroadcaster.broadcast(context, ".WISPR_RESPONSE_INTERNAL_ERROR");
									new EventMessage
											.Builder()
											.setState(State.WISPR_GENERIC_ERROR)
											.addDelivery(EventDelivery.UI)
											.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
											.build().publish();
								}
							}
						} else {
							Logger.debug(TAG, "LoggerResult retornou nulo");
							ConnectionBroadcaster.broadcast(context, ".WISPR_RESPONSE_INTERNAL_ERROR");
							new EventMessage
									.Builder()
									.setState(State.WISPR_GENERIC_ERROR)
									.addDelivery(EventDelivery.UI)
									.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
									.build().publish();
						}
					} else {
						// Empty credentials send both the connected state and a separate
						// notification-only event, which carries no connection info.
						Logger.debug(TAG, "Usuário/Senha vazio.");
						ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
						ConnectionBroadcaster.broadcast(context, ".NOTIFY_WITHOUT_CREDENTIALS");
						new EventMessage
								.Builder()
								.setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
								.addDelivery(EventDelivery.UI)
								.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
								.build().publish();
						new EventMessage
								.Builder()
								.setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
								.addDelivery(EventDelivery.NOTIFICATION)
								.build().publish();
					}
				} else {
					// With automatic login off and no force, the state is "awaiting
					// authentication" rather than "not authenticated".
					Logger.debug(TAG, "autoAuth e forceAuth false");
					ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
					new EventMessage
							.Builder()
							.setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
							.addDelivery(EventDelivery.UI)
							.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
							.build().publish();
				}
			} else {
				// On a captive portal without a behaviour, no login is possible, so only the
				// connected state is reported.
				ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
				new EventMessage
						.Builder()
						.setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
						.addDelivery(EventDelivery.UI)
						.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
						.build().publish();
				Logger.debug(TAG, "ATENÇÃO! Não está autenticado, está em uma rede conhecida, mas o MCareWisprBehaviour não foi configurado corretamente!");
			}
        } else if (getNetworkStatus() == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
            /// INTERNET LIBERADA!!
            WifiInfo wifiInfo = wm.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
	        String bssid = wifiInfo.getBSSID();
	        if(ssid != null && ssid.length() > 0) {
                ssid = WifiUtil.stripQuotes(wifiInfo.getSSID());
            }

	        // Already having internet counts as authenticated only on one of the behaviour's own
	        // SSIDs.
	        if (wisprBehaviour != null) {
				if (wisprBehaviour.isOwnSsid(ssid)) {
					Bundle bundle = new Bundle();
					BundleUtil.putSsid(bundle, ssid);
					BundleUtil.putBssid(bundle, bssid);
					ConnectionBroadcaster.broadcast(context, ".ACTION_ALREADY_AUTHENTICATED", bundle);

					new EventMessage
							.Builder()
							.setState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK)
							.addDelivery(EventDelivery.UI)
							.addDelivery(EventDelivery.NOTIFICATION)
							.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
							.build().publish();

					Logger.debug(TAG, "ATENÇÃO! Já está autenticado!");
				} else {
					Logger.debug(TAG, "We aren't on own wifi. Didn't sent authenticated broadcasts");
					ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
					new EventMessage
							.Builder()
							.setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
							.addDelivery(EventDelivery.UI)
							.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
							.build().publish();
				}
			} else {
				Logger.debug(TAG, "Received a null behaviour. Not authenticated.");
				ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTED");
				new EventMessage
						.Builder()
						.setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
						.addDelivery(EventDelivery.UI)
						.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
						.build().publish();
	        }

        } else if (getNetworkStatus() == WifiUtil.NetworkStatus.CONNECTION_OUT) {
            //Avisa que a conexão ta caindo
            ConnectionBroadcaster.broadcast(context, ".ACTION_CONNECTING");
            new EventMessage
                    .Builder()
                    .setState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK)
                    .addDelivery(EventDelivery.UI)
                    .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                    .build().publish();
        }
    }

    private WifiUtil.NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    private void setNetworkStatus(WifiUtil.NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

	/**
	 * Resolves the behaviour for the current connection before starting the service. Without a
	 * context or a behaviour, no service starts and only "awaiting authentication" is sent.
	 */
	public static void startAuth(Context context, boolean requestStatus, boolean forceAuth) {

		if (context != null) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();

			MCareWisprBehaviour wisprBehaviour = BehaviourRegistry.getInstance().findBehaviourFor(context, wifiInfo);
			if (wisprBehaviour != null) {
				Intent serviceIntent = new Intent(context, MCareAuthService.class);
				serviceIntent.putExtra("extraWisprBehaviour", wisprBehaviour);
				serviceIntent.putExtra("isRequestStatus", requestStatus);
				serviceIntent.putExtra("forceAuth", forceAuth);
				context.startService(serviceIntent);
			} else {
				new EventMessage
						.Builder()
						.setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
						.addDelivery(EventDelivery.UI)
						.setConnection(WifiConnectionInfo.fromCurrentConnection(context))
						.build().publish();
				Logger.debug(TAG, "MCareWisprBehaviour não pode ser nulo.");
			}
		} else {
			// There is no context here, so the event is sent without EventInfo.
			new EventMessage
					.Builder()
					.setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
					.addDelivery(EventDelivery.UI)
					.build().publish();
			Logger.debug(TAG, "Contexto não pode ser nulo.");
		}
	}
}
