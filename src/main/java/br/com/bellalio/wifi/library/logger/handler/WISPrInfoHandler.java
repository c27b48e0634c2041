package br.com.bellalio.wifi.library.logger.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the redirect a captive portal gives before login (WISPAccessGatewayParam / Redirect): the
 * login URL, the message type (100) and the response code (0).
 */
public class WISPrInfoHandler extends DefaultHandler {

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
        String name = localName != null && !localName.isEmpty() ? localName : qName;
        String value = text.toString().trim();
        if ("LoginURL".equals(name)) {
            loginUrl = value;
        } else if ("MessageType".equals(name)) {
            messageType = value;
        } else if ("ResponseCode".equals(name)) {
            responseCode = value;
        }
        text.setLength(0);
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
