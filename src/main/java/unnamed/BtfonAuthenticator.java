/*
 * Delegates to the base WISPr flow after prefixing the user name with a fixed realm, passing an
 * empty SSID and ssl as false.
 */
package unnamed;

public class BtfonAuthenticator extends BaseWisprAuthenticator {

	protected static String tag = BtfonAuthenticator.class.getSimpleName();
	
	@Override
	public AuthResult authenticate(String user, String pass, String ssid, boolean ssl) {
		Logger.debug(tag, "MCARE_WISPR_AUTH", "Login with BTFON/" + user);
		return super.authenticate("BTFON/" + user, pass, "", false);
	}

}
