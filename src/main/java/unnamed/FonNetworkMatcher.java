/*
 * Decides whether a Wi-Fi network belongs to a set of hotspot families by matching its SSID, with
 * quotes removed, and in some cases the leading BSSID bytes. isFonNetwork accepts a network if
 * isKnownFonNetwork or isBtOpenzoneHotspot does. isKnownFonNetwork tries four name rules in turn
 * and stops at the first match. getOpenFonNetworks applies isFonNetwork to the scan list and keeps
 * only results that WifiHelper reports as "Open".
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class FonNetworkMatcher {

	/**
	 * Removes every double quote, not only the outer pair, so a quoted SSID from the connection
	 * info and a bare scan-result SSID compare equal; null stays null.
	 */
	public static String stripQuotes(String displaySsid) {
		return displaySsid != null ? displaySsid.replace("\"", "") : null;
	}
	
	/**
	 * Returns an empty list, not null, when the scan list is null or nothing matches.
	 */
	public static List<ScanResult> getOpenFonNetworks(final WifiManager wifi) {
		List<ScanResult> openFonNetworks = new ArrayList<ScanResult>();
		
		final List<ScanResult> scanResults = wifi.getScanResults();
		
		if(scanResults != null) {
			
			for (ScanResult r : scanResults) {
				
				if(isFonNetwork(r.SSID, r.BSSID) && WifiHelper.getSecurityType(r).equals("Open")) {
					openFonNetworks.add(r);
				}
			}
		}
		
		return openFonNetworks;
	}
	
	public static boolean isConnectedOnline() {

		// Sends an HTTP GET to a fixed address through WisprHttpClient and returns true only when
		// the body is exactly "CONNECTED", case included, unlike the case-insensitive check in
		// WifiHelper.isConnectedToInternet.
		return WisprHttpClient.get("http://ubuntuone.com/p/F6b/", false).getBody().equals("CONNECTED");
	}
	
	
	
	/**
	 * Example: SSID "BTFON" with a null BSSID fails both isBtFonNetwork and isBtOpenzoneHotspot,
	 * because each needs a BSSID, so it is not accepted here.
	 */
	public static boolean isFonNetwork(String displaySsid, String bssid) {
		boolean isFonNetwork = false;
		
		if(displaySsid != null) {
			isFonNetwork = isKnownFonNetwork(displaySsid, bssid);
			
			if(!isFonNetwork) {
				isFonNetwork = isBtOpenzoneHotspot(displaySsid, bssid);
			}
		}
		return isFonNetwork;
	}
	
	public static boolean isKnownFonNetwork(String displaySsid, String bssid) {
		
		boolean isFonNetwork = false;
		
		if(displaySsid != null) {
			
			isFonNetwork = isFonPrefixed(displaySsid, bssid);
			
			if(!isFonNetwork) {
				isFonNetwork = isBtFonNetwork(displaySsid, bssid);
			}
			
			if(!isFonNetwork) {
				isFonNetwork = isPlainFon(displaySsid, bssid);
			}
			
			if(!isFonNetwork) {
				isFonNetwork = isOiWifiFon(displaySsid, bssid);
			}
		}
		
		return isFonNetwork;
	}

	public static boolean isFonPrefixed(String displaySsid, String bssid) {
		
		boolean isFonPrefixed = false;
		
		String cleanedSsid = stripQuotes(displaySsid);
		
		if(cleanedSsid != null) {
			
			isFonPrefixed = cleanedSsid.toUpperCase().startsWith("FON_");
			
			// "FON_livedoor" is the exception: with a BSSID starting 00:18:84 it is kept, with any
			// other BSSID it is rejected, and with a null BSSID isLivedoorFon returns false, so it
			// is kept.
			if( isFonPrefixed ) {
				isFonPrefixed = ! isLivedoorFon(cleanedSsid, bssid);
			}
		}
		
		return isFonPrefixed;
	}
	
	public static boolean isOiWifiFon(String displaySsid, String bssid) {
		
		boolean isOiWifiFon = false;
		
		String cleanedSsid = stripQuotes(displaySsid);
		
		if(cleanedSsid != null) {
			
			isOiWifiFon = cleanedSsid.toUpperCase().equalsIgnoreCase("OI_WIFI_FON");
			
			if(!isOiWifiFon) {
				isOiWifiFon = containsOiWifiFon(cleanedSsid, bssid);
			}
		}
		
		return isOiWifiFon;
	}
	
	public static boolean containsOiWifiFon(String displaySsid, String bssid) {
		boolean isOiWifiFon = false;
		
		if(displaySsid != null) {
			
			// Matches the three words anywhere and in any order after upper-casing, so
			// "WIFI-FON-OI" qualifies but "OI_WIFI" alone does not.
			isOiWifiFon = (displaySsid.toUpperCase().contains("OI") &&
					displaySsid.toUpperCase().contains("WIFI") &&
						displaySsid.toUpperCase().contains("FON")) ? true : false;
		}
		
		return isOiWifiFon;
	}
	
	public static boolean isPlainFon(String displaySsid, String bssid) {
		
		boolean isPlainFon = false;
		
		String cleanedSsid = stripQuotes(displaySsid);
		
		if(cleanedSsid != null) {
			
			isPlainFon = cleanedSsid.equalsIgnoreCase("FON");
		}
		
		return isPlainFon;
	}

	public static boolean isBtFonNetwork(String displaySsid, String bssid) {
		boolean isBtFonNetwork = false;
		
		String cleanedSsid = stripQuotes(displaySsid);
		
		if(cleanedSsid != null) {
			// Accepts "BTFON" only when the BSSID starts with the fixed prefix;
			// isBtOpenzoneHotspot takes the same name with any other non-null BSSID, so between
			// them they cover every non-null BSSID.
			if(cleanedSsid.equalsIgnoreCase("BTFON") && bssid != null) {
				isBtFonNetwork = bssid.startsWith("00:18:84");
			}
		}
		return isBtFonNetwork;
	}
	
	public static boolean isLivedoorFon(String displaySsid, String bssid) {
		
		boolean isLivedoorFon = false;
		
		String cleanedSsid = stripQuotes(displaySsid);
		
		if(cleanedSsid != null && bssid != null) {
			
			isLivedoorFon = cleanedSsid.equalsIgnoreCase("FON_livedoor");

			if( isLivedoorFon ) {
			
				isLivedoorFon = ! bssid.startsWith("00:18:84");
			}
		}
		
		return isLivedoorFon;
	}

	public static boolean isBtOpenzoneHotspot(String displaySsid, String bssid) {
		
		boolean isBtOpenzoneHotspot = false;
		
		String cleanedSsid = stripQuotes(displaySsid);
		if(cleanedSsid != null && bssid != null) {
		
			isBtOpenzoneHotspot = cleanedSsid.equalsIgnoreCase("BTFON"); 
			if( isBtOpenzoneHotspot ) {
				isBtOpenzoneHotspot = ! bssid.startsWith("00:18:84");
			}
		}
		
		// "BTOpenzone-H" is accepted by name alone, even when the BSSID is null.
		if( ! isBtOpenzoneHotspot ) {
			
			if( cleanedSsid != null ) {
				
				isBtOpenzoneHotspot = cleanedSsid.equalsIgnoreCase("BTOpenzone-H");
			}
		}
		
		return isBtOpenzoneHotspot;
	}
}
