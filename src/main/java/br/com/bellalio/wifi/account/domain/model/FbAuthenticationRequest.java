/*
 * Request body carrying only a Facebook user token, which is set in the constructor.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

public class FbAuthenticationRequest implements Serializable {

    public String fbUserToken;

    public FbAuthenticationRequest(String fbUserToken) {
        this.fbUserToken = fbUserToken;
    }
}
