/*
 * One server-described authentication step, mapped from JSON by field name. It holds the kind of
 * login (type), what the user must enter (inputType), the texts and placeholders to show, how a
 * forgotten password can be recovered, and a URL. accountFlow and sponsoredOptIn have no
 * SerializedName, but Gson still matches them by their own names, and callers can also set them
 * directly.
 */
package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthenticationEntity implements Serializable {

    /**
     * Allowed values of recoverPassword.
     */
    public static final String RECOVER_PASSWORD_CPF = "CPF";
    public static final String RECOVER_PASSWORD_SMS = "SMS";
    public static final String UNABLE_RECOVER_PASSWORD = "NO";
    public static final String RECOVER_PASSWORD_QUESTION = "SECRET_QUESTION";

    /**
     * Allowed values of inputType. INPUT_CPF and RECOVER_PASSWORD_CPF are the same string, so
     * compare each field only against its own group.
     */
    public static final String INPUT_CPF = "CPF";
    public static final String INPUT_PASSWORD = "PASSWORD";
    public static final String INPUT_SMS = "SMS_TOKEN";

    /**
     * Allowed values of type. TYPE_SMS equals RECOVER_PASSWORD_SMS, but INPUT_SMS is a different
     * string.
     */
    public static final String TYPE_BASIC = "BASIC_LOGIN_ENDPOINT";
    public static final String TYPE_SMS = "SMS";
    public static final String TYPE_SPONSORED = "SPONSORED";

    @SerializedName("type")
    public String type;

    @SerializedName("inputType")
    public String inputType;

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("placeholder")
    public String placeholder;

    @SerializedName("alternativeMessage")
    public String alternativeMessage;

    @SerializedName("alternativePlaceholder")
    public String alternativePlaceholder;

    @SerializedName("recoverPassword")
    public String recoverPassword;

    @SerializedName("secretQuestion")
    public String secretQuestion;

    @SerializedName("url")
    public String url;

    public AccountFlow accountFlow;
    /**
     * Boxed, so null means no value was given, which differs from false.
     */
    public Boolean sponsoredOptIn;

    public String getAlternativeMessage() {
        return alternativeMessage;
    }

    public String getAlternativePlaceholder() {
        return alternativePlaceholder;
    }

    public String getInputType() {
        return inputType;
    }

    public String getMessage() {
        return message;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getRecoverPassword() {
        return recoverPassword;
    }

    public String getSecretQuestion() {
        return secretQuestion;
    }

    public Boolean getSponsoredOptIn() {
        return sponsoredOptIn;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
