package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the gateway's WISPr reply to a login: the response code (a FON response code wins) and
 * the log-off URL.
 */
public class WisprResponseHandler extends DefaultHandler {

	private final StringBuilder text = new StringBuilder();
	private String resultCode = StatusCodes.INVALID_RESPONSE;
	private String fonResultCode;
	private String logOffUrl;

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
		WisprReplyAttribute tag;
		try {
			tag = WisprReplyAttribute.valueOf(name.toLowerCase());
		} catch (IllegalArgumentException e) {
			return;
		}
		String value = text.toString().trim();
		if (tag == WisprReplyAttribute.responsecode) {
			resultCode = value;
		} else if (tag == WisprReplyAttribute.fonresponsecode) {
			fonResultCode = value;
		} else if (tag == WisprReplyAttribute.logoffurl) {
			logOffUrl = value;
		}
	}

	public String getResultCode() {
		return fonResultCode != null ? fonResultCode : resultCode;
	}

	public String getLogOffUrl() {
		return logOffUrl;
	}
}
