/*
 * Card data for a purchase: a brand from Type plus number, holder name, expiry and security code,
 * all held as strings.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

public class CreditCard implements Serializable {
    public enum Type {
        VISA,
        AMEX,
        MASTERCARD,
        DINERS
    }

    public Type type;
    public String number;
    public String name;
    public String securityCode;
    public String expirationDate;

    /**
     * expirationDate comes before securityCode here. Both are Strings, so swapping them at a call
     * site still compiles.
     */
    public CreditCard(Type type, String number, String name, String expirationDate, String securityCode) {
        this.type = type;
        this.number = number;
        this.name = name;
        this.securityCode = securityCode;
        this.expirationDate = expirationDate;
    }
}
