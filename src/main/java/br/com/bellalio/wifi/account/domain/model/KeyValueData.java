package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyValueData implements Serializable {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    public KeyValueData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
