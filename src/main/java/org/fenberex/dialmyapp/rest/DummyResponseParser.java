package org.fenberex.dialmyapp.rest;

/**
 * For requests whose answer is not read: any successful response gives the status code.
 */
public class DummyResponseParser extends ResponseParser<Object> {
    @Override
    public Object parseResponseText(CommonHttpResponse serverResponse) {
        return serverResponse.getStatusCode();
    }
}
