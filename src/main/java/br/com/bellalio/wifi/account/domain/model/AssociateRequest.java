/*
 * Holds a Facebook user id and the user identifier to associate it with.
 */
package br.com.bellalio.wifi.account.domain.model;

public class AssociateRequest {
    public String facebookUserId;
    public String userIdentifier;
}
