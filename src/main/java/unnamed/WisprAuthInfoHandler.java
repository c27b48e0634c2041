package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the gateway's WISPr Redirect message: login URL, message type and response code.
 */
public class WisprAuthInfoHandler extends DefaultHandler {

	private final StringBuilder text = new StringBuilder();
	private String loginUrl;
	private String messageType;
	private String responseCode;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName == null || localName.isEmpty() ? qName : localName;
		WisprAttribute tag;
		try {
			tag = WisprAttribute.valueOf(name.toLowerCase());
		} catch (IllegalArgumentException e) {
			return;
		}
		String value = text.toString().trim();
		if (tag == WisprAttribute.loginurl) {
			loginUrl = value;
		} else if (tag == WisprAttribute.messagetype) {
			messageType = value;
		} else if (tag == WisprAttribute.responsecode) {
			responseCode = value;
		}
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getResponseCode() {
		return responseCode;
	}
}
