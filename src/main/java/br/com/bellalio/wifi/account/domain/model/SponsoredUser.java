package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

/**
 * A user's choice for a service, such as browsing sponsored by ads ("SPONSORED").
 */
public class SponsoredUser implements Serializable {

    public String username;
    public String service;
    public Boolean option;
}
