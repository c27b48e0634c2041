package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

/**
 * A user info reply with the user name it was asked for and the token from its X-MIP-USER-TOKEN
 * header.
 */
public class UserInfoResponse implements Serializable {

    public UserInfo userInfo;
    public String userToken;
    public String username;
    public MCareWisprBehaviour.AuthenticationType authenticationType;
    public int statusCode;
}
