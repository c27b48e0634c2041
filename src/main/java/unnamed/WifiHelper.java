/*
 * Static helpers for the hotspot flow. VexNetworkFilter, FonNetworkMatcher and OiWifiNetworkFilter
 * together decide whether a scan result or the current connection is managed: it is managed when
 * any of them matches. getOpenNetworks, isUnmanagedNetwork, isUnmanagedConnection and
 * isOiWifiConnected all build on that. Other helpers read login state from PreferencesHelper,
 * start LogOffService, cut the WISPr gateway block out of a portal page, check URLs against HTTPS
 * host suffixes, and turn status codes and frequencies into text.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bellalio.oiwifi.network.service.LogOffService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WifiHelper {
	
	private static String TAG = WifiHelper.class.getSimpleName();
	
	/**
	 * Tipos de encontro de sinal Wifi
	 */
	public static String vexType = "TYPE_VEX";
	public static String metroType = "TYPE_METRO";
	
	/**
	 * Copies metroType's value when the class loads, so reassigning metroType later does not
	 * change defaultType.
	 */
	public static String defaultType = metroType ;

	/**
	 * Tipos de autenticação possíveis
	 */
	private static final String[] AUTH_TYPES = {"WEP", "WPA", "WPA2","WPA-EAP","IEEE8021X"};

	/**
	 * Conjunto de endereços HTTPS conhecidos
	 */
	private static Set<String> TRUSTED_HOSTS = new HashSet<String>();
	static {
		// Each entry begins with a dot, so isTrustedHost accepts subdomains only:
		// "login.example.com" matches ".example.com", but the bare "example.com" does not.
		TRUSTED_HOSTS.add(".btopenzone.com");
		TRUSTED_HOSTS.add(".fon.com");
		TRUSTED_HOSTS.add(".btfon.com");
		
		TRUSTED_HOSTS.add(".neuf.fr");
		
		TRUSTED_HOSTS.add(".livedoor.com");

		TRUSTED_HOSTS.add(".vexcorp.com");
		
		TRUSTED_HOSTS.add(".aptilo.com");		

		TRUSTED_HOSTS.add(".example.com");
	}
	
	/**
	 * Monta e retorna o tipo de autenticação para o SSID 
	 */
	public static String getSecurityType(ScanResult sr) {
		String authType = "Open";
		String capabilities = sr.capabilities;
		// Scans AUTH_TYPES from the end, so the most specific name found wins.
		// "[WPA2-PSK-CCMP][ESS]" misses IEEE8021X and WPA-EAP, then matches WPA2. "[WPA-EAP-TKIP]"
		// returns WPA-EAP before WPA is tried. Capabilities containing none of them give "Open".
		for (int x = AUTH_TYPES.length - 1; x >= 0; x--)
			if (capabilities.contains(AUTH_TYPES[x])) {
				authType = AUTH_TYPES[x];
				break;
			}
		return authType;
    }

	/**
	 * Extrai os parâmetros necessários para realizar a autenticação do usuário na rede
	 */
	public static String extractWisprParams(String html) {
		
		logHtml(html);
		
		// Returns null unless both the opening tag and a later closing tag are found. If any
		// "&amp;" already appears in the block, no '&' is escaped.
		int wisprStart = html.indexOf("<WISPAccessGatewayParam");
		String wisprData = null;

		// html must be non-null, because indexOf is called on it directly; only logHtml accepts
		// null.
		int endTagCloseTagidx = html.indexOf("</WISPAccessGatewayParam>", wisprStart);
		// The closing tag is the 22-character name plus "</" and ">", so adding 3 ends the
		// substring just after '>'. A closing tag found at index 100 gives an end of 125.
		int wisprEnd = endTagCloseTagidx + "WISPAccessGatewayParam".length() + 3;
		if (wisprStart > -1 && endTagCloseTagidx > -1) {
			wisprData = new String(html.substring(wisprStart, wisprEnd));

			// Escapa os '&' para que o conteúdo possa ser lido como XML
			if (!wisprData.contains("&amp;"))
				wisprData = wisprData.replace("&", "&amp;");
		}
		
		Logger.debug("------", "---------------------------------------------------------------------------------------------------------------------");
		logHtml(wisprData);
		return wisprData;
		
	}

	public static List<ScanResult> getOpenNetworks(Context context, WifiManager wifi) {
		List<ScanResult> openNetworks = new ArrayList<ScanResult>();
		
		List<ScanResult> scanResults = wifi.getScanResults();

		if(scanResults != null) {
			for (ScanResult r : scanResults) {
				// Open results that none of the three filters recognises are left out.
				if (getSecurityType(r).equals("Open")) {
					// SSIDs Unicos
					if (OiWifiNetworkFilter.isOiWifiSsid(r.SSID, r.BSSID)) {
						continue;
					}
					// SSIDs customizados
					if(FonNetworkMatcher.isFonNetwork(r.SSID, r.BSSID)) {
						openNetworks.add(r);
						
					} else if(VexNetworkFilter.isVexSsid(context, r.SSID)) {
						openNetworks.add(r);
					} 
				}
			}
			// getOpenOiWifiNetworks reads the scan list again and keeps the open matches; only the
			// one that WifiScanResults.getBestScanResult chooses is appended, at the end of the
			// list.
			ScanResult bestResult = WifiScanResults.getBestScanResult(OiWifiNetworkFilter.getOpenOiWifiNetworks(wifi));
			if(bestResult != null) {
				openNetworks.add(bestResult);
			}
		}

		return openNetworks;
	}
	
	public static void startLogOff(Context context) {
	
		// The logoff flag defaults to false. The username comes from getStoredUsername, so a blank
		// stored name is sent as a null extra. Both extras are named with the same preference-key
		// strings.
		boolean logoffAfterDisconnect = PreferencesHelper.getBoolean(context, R.string.login_logoff_after_disconnect_key, false);
		Intent logOffService = new Intent(context, LogOffService.class);
		
		logOffService.putExtra(context.getString(R.string.login_username_key), getStoredUsername(context));
		logOffService.putExtra(context.getString(R.string.login_logoff_after_disconnect_key), logoffAfterDisconnect);
		
		context.startService(logOffService);
	}

	/**
	 * Recupera o usário fornecido no login
	 */
	private static String getStoredUsername(Context context) {
		// Returns the trimmed stored name, or null when it is missing or only spaces: "  " gives
		// null, and "user1 " gives "user1".
		String storedUser = PreferencesHelper.getString(context, R.string.login_username_key, "");
		if( storedUser != null ) {
			storedUser = storedUser.trim();
			if( storedUser.length() == 0 ) {
				storedUser = null; 
			}
		}
		return storedUser;
	}
	
	private static void logHtml(String html) {
		if (html == null) {
			return;
		}
		// Logs each line separately, at debug level, under a fixed category.
		String[] htmlLines = html.split("\n");
		for( int i=0; i< htmlLines.length; i++ ) {
			Logger.debug(TAG, "MCARE_WISPR_AUTH_VEX", "HTML CONTENT: >>>>>>>>>>> " + htmlLines[ i ] );
		}
	}

	public static boolean isLoginSuccessful(Context context) {
		
		boolean isLoginSuccessful = false;
		
		String lastStatus = PreferencesHelper.getString(context, R.string.login_last_status_key, "");
		// True only when the stored last status equals LOGIN_SUCCEEDED or ALREADY_CONNECTED; an
		// empty or missing status gives false.
		if( lastStatus != null && lastStatus.length() > 0 ) {
			if( lastStatus.equals( StatusCodes.LOGIN_SUCCEEDED ) || lastStatus.equals( StatusCodes.ALREADY_CONNECTED )  ) {
				isLoginSuccessful = true;
			}
		}
		return isLoginSuccessful;
	}
	
	public static boolean isUnmanagedNetwork(Context context, ScanResult scanResult) {
		// Unmanaged means none of the Vex, Fon or OI_WIFI name rules matches; the order of the
		// checks does not change the result.
		boolean isUnmanaged = true;
		if(VexNetworkFilter.isVexSsid(context, scanResult.SSID)) {
			isUnmanaged = false;
			
		} else if(FonNetworkMatcher.isFonNetwork(scanResult.SSID, scanResult.BSSID)) {
			isUnmanaged = false;
			
		} else if(OiWifiNetworkFilter.isOiWifiSsid(scanResult.SSID, scanResult.BSSID)) {
			isUnmanaged = false;
			
		}
		return isUnmanaged;
	}

	public static boolean isConnectedToInternet(Context context, WifiManager wifi) {

		boolean connectedToInternet = false;

		WifiInfo currentWifiConnection = wifi.getConnectionInfo();
		// The HTTP probe runs only when the current connection is a managed network; otherwise the
		// method returns false without making a request. An IOException also gives false, and the
		// body is compared to "CONNECTED" ignoring case.
		if(currentWifiConnection != null && isOiWifiConnected(context, wifi)) {
			try {
				if (false) {
					throw (IOException) null;
				}
				
				String response = WisprHttpClient.get("http://ubuntuone.com/p/F6b/", false).getBody();
				connectedToInternet = response.equalsIgnoreCase("CONNECTED") ? true : false;
			
			} catch (IOException e) { }
		}
		return connectedToInternet;
	}

	public static boolean isUnmanagedConnection(Context context, WifiManager wifi) {
		
		boolean isUnmanaged = true;
		
		// Runs the same three checks as isUnmanagedNetwork on the current connection's SSID and
		// BSSID; isOiWifiConnected returns the opposite result.
		if(VexNetworkFilter.isVexSsid(context, wifi.getConnectionInfo().getSSID())) {
			isUnmanaged = false;
			
		} else if(FonNetworkMatcher.isFonNetwork(wifi.getConnectionInfo().getSSID(), wifi.getConnectionInfo().getBSSID())) {
			isUnmanaged = false;
			
		} else if(OiWifiNetworkFilter.isOiWifiSsid(wifi.getConnectionInfo().getSSID(), wifi.getConnectionInfo().getBSSID())) {
			isUnmanaged = false;
			
		}
		return isUnmanaged;
	}
	
	public static boolean isOiWifiConnected(Context context, WifiManager wifi) {
		return VexNetworkFilter.isVexSsid(context, wifi.getConnectionInfo().getSSID()) ||
				FonNetworkMatcher.isFonNetwork(wifi.getConnectionInfo().getSSID(), wifi.getConnectionInfo().getBSSID()) ||
					OiWifiNetworkFilter.isOiWifiSsid(wifi.getConnectionInfo().getSSID(), wifi.getConnectionInfo().getBSSID()) ;
	}	
	
	/**
	 * Recupera a configuração válida mais proxima do 0
	 */
	public static ScanResult findConfiguredScanResult(Context context, WifiManager wifi) {
		List<ScanResult> results = wifi.getScanResults();
		List<WifiConfiguration> configuredNetworks = wifi.getConfiguredNetworks();
		ScanResult validNetwork = null;
		List<ScanResult> validNetworks = new ArrayList<ScanResult>();
	
		// Collects scan results that are unmanaged and whose SSID equals a saved network's SSID
		// with its quotes removed, then lets WifiScanResults.getBestScanResult pick one. Returns
		// null if either list is null or nothing matches.
		if (results != null && configuredNetworks != null) {
			
			for (ScanResult r : results) {
				boolean isMatched = false;
				
				for (WifiConfiguration wc : configuredNetworks) {
					if( isUnmanagedNetwork(context, r)) {
						String storedSsid = wc.SSID.replace("\"", "");
						if (r.SSID.equals( storedSsid ) ) {
							isMatched = true;
							break;
						}
					}
				}
				if (isMatched) {
					validNetworks.add(r);
				}
			}
		}
		
		if( validNetworks != null && validNetworks.size() > 0 ) {
			
			validNetwork = WifiScanResults.getBestScanResult(validNetworks);
		}
		return validNetwork;
	}

	public static boolean isTrustedUrl(String url) {
		boolean isTrusted = false;
		try {
			// A malformed URL is logged and treated as untrusted.
			isTrusted = isTrustedHost(new URL(url));
		} catch (MalformedURLException e) {
			Logger.error(TAG, e.getMessage());
		}
		return isTrusted;
	}
	
	public static boolean isTrustedHost(URL url) {
		boolean trusted = false;
		// Only https URLs can pass; the host is lower-cased and compared against each suffix,
		// stopping at the first match.
		if (url.getProtocol().equalsIgnoreCase("https")) {
			for (Iterator<String> i = TRUSTED_HOSTS.iterator(); i.hasNext() && !trusted;) {
				String host = (String) i.next();
				trusted = url.getHost().toLowerCase().endsWith(host);
			}
		}
		return trusted;
	}
	
	public static boolean isWifiDisconnected(Intent intent) {
		boolean isDisconnected = false;

		NetworkInfo netInfo = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);

		// Handles two broadcast forms. With network info, disconnected means a Wi-Fi network in
		// DISCONNECTING or DISCONNECTED. Without it, the Wi-Fi state extra must be DISABLING or
		// DISABLED; a missing extra defaults to UNKNOWN and gives false.
		if (netInfo != null) {	
			
			NetworkInfo info = (NetworkInfo) netInfo;			
			NetworkInfo.State state = info.getState();
						
			isDisconnected = (state.equals(NetworkInfo.State.DISCONNECTING) || state.equals(NetworkInfo.State.DISCONNECTED)) && info.getType() == ConnectivityManager.TYPE_WIFI;
		
		} else {
			int wifistate = intent.getIntExtra (WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			isDisconnected = wifistate==WifiManager.WIFI_STATE_DISABLING || wifistate==WifiManager.WIFI_STATE_DISABLED;	
		}
		
		return isDisconnected;
	}
	
	public static String getErrorMessage(String errorCode) {
		// Codes that match none of the StatusCodes constants keep this default text.
		String message = "UNKNOWN RESULT - see com.bellalio.oiwifi.network.util.WISPrContants";
		if (StatusCodes.NO_ERROR.equals(errorCode)) {
			message = "NO ERROR";
		} else if (StatusCodes.INTERNAL_ERROR.equals(errorCode)) {
			message = "INTERNAL ERROR";
		} else if (StatusCodes.ALREADY_CONNECTED.equals(errorCode)) {
			message = "ALREADY CONNNECTED";
		} else if (StatusCodes.LOGIN_FAILED.equals(errorCode)) {
			message = "LOGIN FAILED";
		} else if (StatusCodes.LOGIN_SUCCEEDED.equals(errorCode)) {
			message = "LOGIN SUCCEEDED";
		}
		return message;
	}
	
    public static String channelFromFrequency(String frequency) {
    	// Maps 2.4 GHz centre frequencies in MHz to channel numbers. Channels 1 to 13 follow (f −
    	// 2407) / 5, so "2437" gives "6", and 2484 is channel 14. Any other string, such as a 5
    	// GHz frequency, is returned unchanged.
    	String channel = frequency;
    	
        if ("2412".equals(channel)) {
        	channel = "1";
        } else if ("2417".equals(channel)) {
        	channel = "2";
        } else if ("2422".equals(channel)) {
        	channel = "3";
        } else if ("2427".equals(channel)) {
        	channel = "4";
        } else if ("2432".equals(channel)) {
        	channel = "5";
        } else if ("2437".equals(channel)) {
        	channel = "6";
        } else if ("2442".equals(channel)) {
        	channel = "7";
        } else if ("2447".equals(channel)) {
        	channel = "8";
        } else if ("2452".equals(channel)) {
        	channel = "9";
        } else if ("2457".equals(channel)) {
        	channel = "10";
        } else if ("2462".equals(channel)) {
        	channel = "11";
        } else if ("2467".equals(channel)) {
        	channel = "12";
        } else if ("2472".equals(channel)) {
        	channel = "13";
        } else if ("2484".equals(channel)) {
        	channel = "14";
        } 
        return channel;
	}
}
