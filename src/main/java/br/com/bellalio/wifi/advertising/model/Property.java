package br.com.bellalio.wifi.advertising.model;

import java.io.Serializable;

/**
 * A key and value of an ad setup.
 */
public class Property implements Serializable {

    public String key;
    public String value;

    public Property(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
