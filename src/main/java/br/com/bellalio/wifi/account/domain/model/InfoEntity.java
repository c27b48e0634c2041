/*
 * User info mapped from JSON: name, email, security question and two opt-in flags. terms has no
 * SerializedName, so Gson matches it by field name, and termsAccepted reads it back. The class
 * declares no constructor, so an instance starts with both primitive flags false.
 */
package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfoEntity implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("securityQuestion")
    public String securityQuestion;

    /**
     * Primitive, so a value missing from the JSON leaves it false.
     */
    @SerializedName("optin")
    public boolean optin;

    /**
     * Boxed, unlike optin, so null can mean the value was absent.
     */
    @SerializedName("sponsoredOptIn")
    public Boolean sponsoredOptIn;

    public boolean terms;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getSecurityQuestion() {
        return securityQuestion;
    }

    public Boolean getSponsoredOptIn() {
        return sponsoredOptIn;
    }

    public boolean isOptin() {
        return optin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptin(boolean optin) {
        this.optin = optin;
    }

    public void setSecurityQuestion(String securityQuestion) {
        this.securityQuestion = securityQuestion;
    }

    public void setSponsoredOptIn(Boolean sponsoredOptIn) {
        this.sponsoredOptIn = sponsoredOptIn;
    }

    public void setTerms(boolean terms) {
        this.terms = terms;
    }

    public boolean termsAccepted() {
        return terms;
    }
}
