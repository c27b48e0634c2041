package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status of a user name: "INFO" with the way to authenticate it, or "ERROR" with a message.
 */
public class UserStatus implements Serializable {

    @SerializedName("status")
    public String status;

    @SerializedName("authentication")
    public AuthenticationEntity authentication;

    @SerializedName("message")
    public MessageEntity message;

    public String getStatus() {
        return status;
    }

    public AuthenticationEntity getAuthentication() {
        return authentication;
    }

    public MessageEntity getMessage() {
        return message;
    }
}
