/*
 * Phone number with its terms flag; the flag is a boxed Boolean, so it may be null.
 */
package br.com.bellalio.wifi.account.domain.model;

public class AccountTermsRequest {

    public String phone;
    public Boolean terms;

    public AccountTermsRequest(String phone, Boolean terms) {
        this.phone = phone;
        this.terms = terms;
    }
}
