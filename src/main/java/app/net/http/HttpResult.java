/*
 * Carries the body, headers, status code and any exception of one HTTP exchange; the HttpClient
 * methods report failures with status -1 and the exception set, and isSuccessful accepts only
 * codes 200 through 299.
 */
package app.net.http;

import java.util.Map;

public class HttpResult {

    public String body;

    public Map<String, String> headers;

    public int statusCode = 0;

    public Throwable error;

    public HttpResult(String body, Map<String, String> headers, int statusCode, Throwable error) {
        this.body = body;
        this.headers = headers;
        this.statusCode = statusCode;
        this.error = error;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHeader(String headerName) {
        if (headers != null) {
            return headers.get(headerName);
        }
        return null;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isSuccessful() {
        return (statusCode >= 200 && statusCode < 300);
    }

    /**
     * Matches case-insensitively, so a message like "Connection reset by peer" is lowered and
     * contains "connection reset"; a result without an error or without a message returns false.
     */
    public boolean isConnectionReset() {
        return error != null && error.getMessage() != null
                    && error.getMessage().toLowerCase().contains("connection reset");
    }
}
