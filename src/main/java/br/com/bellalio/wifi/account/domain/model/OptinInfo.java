package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Partner network (FON) opt-in of a user, with the phone and device MAC address it is tied to.
 */
public class OptinInfo implements Serializable {

    @SerializedName("optIn")
    public Boolean optIn;

    @SerializedName("phone")
    public String phone;

    @SerializedName("macAddressFon")
    public String macAddressFon;

    public Boolean getOptIn() {
        return optIn;
    }

    public void setOptIn(Boolean optIn) {
        this.optIn = optIn;
    }

    public String getPhone() {
        return phone;
    }

    public String getMacAddressFon() {
        return macAddressFon;
    }
}
