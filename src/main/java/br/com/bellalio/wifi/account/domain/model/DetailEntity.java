package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Button label and link of a MessageEntity.
 */
public class DetailEntity implements Serializable {

    @SerializedName("label")
    public String label;

    @SerializedName("url")
    public String url;

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
