/*
 * Facebook access token and id kept together with the user's info response.
 */
package br.com.bellalio.wifi.account.domain.model;

public class FbAssociationData {
    public String facebookAccessToken;
    public String facebookId;
    public UserInfoResponse userInfoResponse;
}
