package org.fenberex.dialmyapp.rest;

import org.json.JSONException;

/**
 * A parser of the response body as text.
 */
public abstract class AbstractStringResponseParser<T> extends ResponseParser<T> {
    @Override
    public T parseResponseText(CommonHttpResponse serverResponse) throws JSONException {
        return parseResponseText(serverResponse.getResponseText());
    }

    public abstract T parseResponseText(String serverResponse) throws JSONException;
}
