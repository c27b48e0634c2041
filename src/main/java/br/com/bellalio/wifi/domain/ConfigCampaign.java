/*
 * Campaign flags read by Gson. The field initializers run in the implicit no-arg constructor that
 * Gson uses, so absent keys keep ignoreFonErrors true, reports off and an empty stream name.
 */
package br.com.bellalio.wifi.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigCampaign implements Serializable {
    @SerializedName("ignoreFonErrors")
    public boolean ignoreFonErrors = true;

    @SerializedName("enableReports")
    public boolean enableReports = false;

    @SerializedName("reportStreamName")
    public String reportStreamName = "";


    public String getReportStreamName() {
        return reportStreamName;
    }

    public boolean isToIgnoreFonErrors() {
        return ignoreFonErrors;
    }

    public boolean reportsIsEnabled() {
        return enableReports;
    }


}
