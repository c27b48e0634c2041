package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

/**
 * User name and password typed on the account screens.
 */
public class Login implements Serializable {

    public String username;
    public String password;

    public Login() {
    }

    public Login(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
