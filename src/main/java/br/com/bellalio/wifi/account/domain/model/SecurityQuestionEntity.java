package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecurityQuestionEntity implements Serializable {

    @SerializedName("question")
    public String question;

    public String getQuestion() {
        return question;
    }
}
