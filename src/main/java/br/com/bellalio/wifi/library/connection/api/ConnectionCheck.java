package br.com.bellalio.wifi.library.connection.api;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a connection test that will be performed against a given URL.
 * <p>
 * It stores the expected success result code along with the expected body, as well as the URL
 * to be requested.
 */
public class ConnectionCheck implements Serializable {
    public int expectedCode;
    @Nullable
    public String expectedBody;
    @NotNull
    public String url = "";


    public ConnectionCheck(@NotNull String url, int expectedCode, @Nullable String expectedBody) {
        this.url = url;
        this.expectedCode = expectedCode;
        this.expectedBody = expectedBody;
    }

    private boolean isExpectedBody(String resultBody) {
        // Both null counts as a match. Only the result is trimmed: " CONNECTED\n" matches
        // "CONNECTED", but an expected body with spaces around it never matches.
        return (resultBody == null && expectedBody == null)
                || (resultBody != null && resultBody.trim().equals(expectedBody));
    }


    private boolean isExpectedCode(int resultCode) {
        return resultCode == expectedCode;
    }

    /**
     * Leaves url as "" and expectedCode as 0.
     */
    public ConnectionCheck() {
    }

    @Nullable
    public String getExpectedBody() {
        return expectedBody;
    }

    public int getExpectedCode() {
        return expectedCode;
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    public boolean isExpectedResult(int resultCode, String resultBody) {
        return isExpectedCode(resultCode) && isExpectedBody(resultBody);
    }

    /**
     * Defaults to HTTP 200 with body "CONNECTED".
     */
    public ConnectionCheck(@NotNull String url) {
        this.url = url;
        this.expectedCode = 200;
        this.expectedBody = "CONNECTED";
    }
}
