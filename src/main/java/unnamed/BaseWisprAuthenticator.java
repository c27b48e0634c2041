/*
 * Logs a user into a captive portal in two stages: authenticate fetches a fixed probe page and,
 * unless the body reads CONNECTED, parses its embedded WISPr XML for the login URL;
 * authenticateXml then posts the credentials there and turns the XML reply into an AuthResult.
 * Subclasses may rename the posted fields through userNameKey and passwordKey.
 */
package unnamed;

import android.util.Xml;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class BaseWisprAuthenticator implements WisprAuthenticator {

	private static final String tag = BaseWisprAuthenticator.class.getSimpleName();
	
	protected String userNameKey = "UserName";
	
	protected String passwordKey = "Password";
	
	
	/**
	 * Splits on newlines so each reply line becomes a separate debug entry.
	 */
	private void logResponse(String content) {
		String[] lines = content.split("\n");
		for(int i = 0; i < lines.length; i++) {
			Logger.debug(tag, "MCARE_WISPR_AUTH", "WISPr: >>>>>>>>>>> " + lines[i]);
		}
	}
	
	/**
	 * The result stays LOGIN_FAILED when the URL check fails or the POST returns no content, and
	 * becomes INVALID_RESPONSE when no WISPr block is found or SAX parsing fails.
	 */
	protected AuthResult authenticateXml(String user, String pass, WisprAuthInfoHandler handler, boolean ssl) {
		String result = StatusCodes.LOGIN_FAILED;
		String logOffUrl = null;
		
		String loginUrl = handler.getLoginUrl();
		
		if (WifiHelper.isTrustedUrl(loginUrl)) {
			Logger.debug(tag, "MCARE_WISPR_AUTH", "Trying to Log " + loginUrl);
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(this.userNameKey, user);
			parameters.put(this.passwordKey, pass);
			
			String content = WisprHttpClient.post(loginUrl, parameters, ssl).getContent();
			
			if(content != null) {
				String wisprParams = WifiHelper.extractWisprParams(content);
				if (wisprParams != null) {
					logResponse(wisprParams);
					WisprResponseHandler parser = new WisprResponseHandler();
					try {
						Xml.parse(wisprParams, parser);
						result = parser.getResultCode();
						logOffUrl = parser.getLogOffUrl();
					} catch (SAXException e) {
						Logger.error(tag, "MCARE_WISPR_AUTH", e.getMessage());
						result = StatusCodes.INVALID_RESPONSE;
					}
				} else {
					Logger.debug(tag, "MCARE_WISPR_AUTH", "Response is null");
					result = StatusCodes.INVALID_RESPONSE;		
				}
			}
		}
		else {
			Logger.error(tag, "MCARE_WISPR_AUTH", "Not safe URL:" + loginUrl );
		}
		
		// An unreadable reply while FonNetworkMatcher reports the link online is counted as
		// ONLINE, with a fixed logoff URL.
		if(result.equals(StatusCodes.INVALID_RESPONSE) && FonNetworkMatcher.isConnectedOnline()) {
			result = StatusCodes.ONLINE;
			logOffUrl = "http://192.168.182.1:3990/logoff";
		}
		
		return new AuthResult(result, logOffUrl);
	}
	
	/**
	 * Only a redirect message with a no-error response code reaches authenticateXml; other message
	 * types keep LOGIN_FAILED, and any exception, such as a null body, also ends as LOGIN_FAILED.
	 */
	@Override
	public AuthResult authenticate(String user, String pass, String ssid, boolean ssl) {
		AuthResult result = new AuthResult(StatusCodes.LOGIN_FAILED, null);
		try {
			String content = WisprHttpClient.get("http://ubuntuone.com/p/F6b/",ssl).getContent();
			
			// A CONNECTED body, in any letter case, means access already exists, so the logoff URL
			// is chosen from the SSID.
			if(!content.equalsIgnoreCase("CONNECTED")) {
				String wisprParams = WifiHelper.extractWisprParams(content);
				if (wisprParams != null) {
					WisprAuthInfoHandler parser = new WisprAuthInfoHandler();
					Xml.parse(wisprParams, parser);
					if (parser.getMessageType().equals(StatusCodes.MESSAGE_TYPE_REDIRECT)&& parser.getResponseCode().equals(StatusCodes.RESPONSE_CODE_NO_ERROR)) {
						result = authenticateXml(user, pass, parser, ssl);
					}
				} else {
					Logger.debug(tag, "MCARE_WISPR_AUTH", "XML NOT FOUND : " + content);
					result = new AuthResult(StatusCodes.INVALID_RESPONSE, null);
				}
			} else {
				//check Oi
				if(OiWifiNetworkFilter.isOiWifiSsid(ssid, "")) {
					result = new AuthResult(StatusCodes.ALREADY_CONNECTED,"https://apc.aptilo.com/sci/logoff");
				} else {
					result = new AuthResult(StatusCodes.ALREADY_CONNECTED,"http://192.168.182.1:3990/logoff");		
				}
			}
		} catch (Exception e) {
			Logger.error(tag, "Error trying to log", e);
			result = new AuthResult(StatusCodes.LOGIN_FAILED, null);
		}
		
		return result;
	}
}
