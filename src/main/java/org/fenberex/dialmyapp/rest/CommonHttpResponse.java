package org.fenberex.dialmyapp.rest;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A finished HTTP exchange: status, headers and the whole body.
 */
public class CommonHttpResponse implements HttpResponse {
    private final HttpURLConnection connection;
    private final int statusCode;
    private final String reasonPhrase;
    private final byte[] responseArray;

    public CommonHttpResponse(HttpURLConnection connection, int statusCode, String reasonPhrase, byte[] responseArray) {
        this.connection = connection;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.responseArray = responseArray;
    }

    public byte[] getResponseArray() {
        return responseArray;
    }

    public String getResponseText() {
        return new String(responseArray, StandardCharsets.UTF_8);
    }

    @Override
    public String getLastHeader(String name) {
        List<String> values = getHeader(name);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    @Override
    public HttpURLConnection getConnection() {
        return connection;
    }

    @Override
    public Map<String, List<String>> getAllHeaders() {
        return connection.getHeaderFields();
    }

    @Override
    public String getFirstHeader(String name) {
        List<String> values = getHeader(name);
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public List<String> getHeader(String name) {
        for (Map.Entry<String, List<String>> e : getAllHeaders().entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) return e.getValue();
        }
        return Collections.emptyList();
    }

    @Override
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean containsHeader(String name) {
        return !getHeader(name).isEmpty();
    }
}
