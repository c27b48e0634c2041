/*
 * Association result: a user token plus the user's info response.
 */
package br.com.bellalio.wifi.account.domain.model;

public class AssociateResponse {
    public String userToken;
    public UserInfoResponse userInfoResponse;
}
