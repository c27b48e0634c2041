/*
 * Wraps the whole response byte array in a ByteArrayInputStream, so callers such as
 * downloadUrlAsStream read an already downloaded body from memory.
 */
package org.fenberex.dialmyapp.rest;

import java.io.ByteArrayInputStream;

/**
 * Parses a server response into a byte stream.
 */
public class StreamResponseParser extends ResponseParser<ByteArrayInputStream> {


    public StreamResponseParser() {
    }

    @Override
    public ByteArrayInputStream parseResponseText(CommonHttpResponse serverResponse) {
        final byte[] responseArray = serverResponse.getResponseArray();
        return new ByteArrayInputStream(responseArray);
    }
}
