package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Account info of a user: status "SUCCESS" or "NOT_FOUND", the info, the security questions to
 * pick from and the registration form ("LONG" or "SHORT") the account still needs.
 */
public class UserInfo implements Serializable {

    @SerializedName("status")
    public String status;

    @SerializedName("info")
    public InfoEntity info;

    @SerializedName("securityQuestions")
    public List<SecurityQuestionEntity> securityQuestions;

    @SerializedName("complementType")
    public String complementType;

    public String getStatus() {
        return status;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public List<SecurityQuestionEntity> getSecurityQuestions() {
        return securityQuestions;
    }

    public String getComplementType() {
        return complementType;
    }
}
