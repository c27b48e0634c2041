/*
 * Holds the ShimWebPage given at construction; setSessionToken accepts a token and does nothing
 * with it.
 */
package com.bellalio.webfw.api.jsinterfaces;

import unnamed.ShimWebPage;

public class BellalioBridge {
    private ShimWebPage mWebviewClient;

    public BellalioBridge(ShimWebPage webviewClient) {
        mWebviewClient = webviewClient;
    }

    public void setSessionToken(String token) {
    }

}
