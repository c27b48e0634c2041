package br.com.bellalio.wifi.account.domain.model;

/**
 * Body of the SMS token request.
 */
public class SmsRequest {

    public String msisdn;

    public SmsRequest(String msisdn) {
        this.msisdn = msisdn;
    }
}
