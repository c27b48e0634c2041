/*
 * Serializable pair of a user token and a username.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

public class FacebookUser implements Serializable {

    public String userToken;
    public String username;

}
