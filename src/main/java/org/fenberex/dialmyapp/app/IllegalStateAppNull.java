package org.fenberex.dialmyapp.app;

/**
 * The SDK's application instance could not be had.
 */
public class IllegalStateAppNull extends Exception {
    public IllegalStateAppNull() {
        super("DialMyApp application is null");
    }
}
