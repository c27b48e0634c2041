package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

/**
 * Account data sent by the registration screen: the long form, the short form or a new password
 * alone.
 */
public class RegistrationRequest implements Serializable {

    public String name;
    public String email;
    public String securityQuestion;
    public String securityAnswer;
    public String password;
    public Boolean optin;

    public RegistrationRequest(String name, String email, String securityQuestion, String securityAnswer,
                               String password, boolean optin) {
        this.name = name;
        this.email = email;
        this.securityQuestion = securityQuestion;
        this.securityAnswer = securityAnswer;
        this.password = password;
        this.optin = optin;
    }

    public RegistrationRequest(String name, String email, String password, boolean optin) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.optin = optin;
    }

    public RegistrationRequest(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getSecurityQuestion() {
        return securityQuestion;
    }

    public String getSecurityAnswer() {
        return securityAnswer;
    }
}
