/*
 * Logs into a hotspot with credentials and returns an AuthResult.
 */
package unnamed;

public interface WisprAuthenticator {
	
	AuthResult authenticate(String user, String pass, String ssid, boolean ssl);

}
