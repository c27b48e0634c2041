package org.fenberex.dialmyapp.rest;

/**
 * The response body as bytes.
 */
public class ByteResponseParser extends ResponseParser<byte[]> {
    @Override
    public byte[] parseResponseText(CommonHttpResponse serverResponse) {
        return serverResponse.getResponseArray();
    }
}
