// A stand-in for the AWS Android SDK's AmazonClientException (the AWS SDK is not served by a
// registry here); not the real library.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
