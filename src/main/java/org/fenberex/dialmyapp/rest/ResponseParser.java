package org.fenberex.dialmyapp.rest;

import org.json.JSONException;

/**
 * Parent class for all parsers from server response to specific object.
 */
public abstract class ResponseParser<T> {

    public abstract T parseResponseText(CommonHttpResponse serverResponse) throws JSONException;
}
