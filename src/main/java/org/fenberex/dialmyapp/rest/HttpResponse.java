package org.fenberex.dialmyapp.rest;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public interface HttpResponse {

    /**
     * Returns the last header with the specified name.
     *
     * @param name the header name
     * @return the value of the last header
     */
    String getLastHeader(String name);

    /** Returns the connection that is backing this response. */
    HttpURLConnection getConnection();

    /**
     * Returns all headers.
     * @return headers
     */
    Map<String, List<String>> getAllHeaders();

    /**
     * Returns the first header with the specified name.
     *
     * @param name the header name
     * @return the value of the first header
     */
    String getFirstHeader(String name);

    /**
     * Returns the values of all headers with the specified name.
     *
     * @param name the header name
     * @return a list with all values of all headers with the specified name
     */
    List<String> getHeader(String name);

    /**
     * Returns the HTTP Reason-Phrase.
     */
    String getReasonPhrase();

    /**
     * Returns the HTTP status code (the Status-Code of the Status-Line).
     * @return status code
     */
    int getStatusCode();

    /**
     * Returns whether the response headers contain the specified name.
     *
     * @param name the header name
     * @return {@code true} if the headers contain the name, otherwise {@code false}
     */
    boolean containsHeader(String name);
}
