package br.com.bellalio.wifi.library.logger.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the gateway's reply to a login (WISPAccessGatewayParam / AuthenticationReply): the response
 * code (50 = logged in), the reply message, the log-off URL, and the optional detail, payload and
 * offers (the offer code of a sponsored login).
 */
public class WISPrResponseHandler extends DefaultHandler {

    private final StringBuilder text = new StringBuilder();
    private String responseCode;
    private String logoffUrl;
    private String replyMessage;
    private String detail;
    private String payload;
    private String offers;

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
        if ("ResponseCode".equals(name)) {
            responseCode = value;
        } else if ("LogoffURL".equals(name)) {
            logoffUrl = value;
        } else if ("ReplyMessage".equals(name)) {
            replyMessage = value;
        } else if ("Detail".equals(name)) {
            detail = value;
        } else if ("Payload".equals(name)) {
            payload = value;
        } else if ("Offers".equals(name)) {
            offers = value;
        }
        text.setLength(0);
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getLogoffUrl() {
        return logoffUrl;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public String getDetail() {
        return detail;
    }

    public String getPayload() {
        return payload;
    }

    public String getOffers() {
        return offers;
    }
}
