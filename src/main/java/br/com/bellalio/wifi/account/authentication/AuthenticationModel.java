/*
 * Holds the login state of the authentication screen and turns server replies and user actions
 * into events sent through notifyListener. The current AccountFlow drives everything:
 * updateFlowSettings derives the header prefix and authentication type from it.
 * handleLoginResponse uses the same flow to decide whether a successful login is saved at once,
 * associated with the Facebook profile, or held for a sponsor check. Calls must follow an order:
 * flow settings before buildAuthHeader, buildAuthHeader before validatePhoneNumber, and a cached
 * userInfoResponse before onSponsoredOptIn, goToPassPurchase or checkTerms.
 */
package br.com.bellalio.wifi.account.authentication;

import android.util.Base64;

import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AssociateResponse;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.domain.model.FbAssociationData;
import br.com.bellalio.wifi.account.domain.model.Login;
import br.com.bellalio.wifi.account.domain.model.OptinInfo;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.io.UnsupportedEncodingException;

import app.presenter.ModelBase;
import app.core.ConfigWrapper;
import app.core.SessionManager;

import vendor.facebook.ProfileWatcher;

public class AuthenticationModel extends ModelBase {

    public SessionManager storage;
    public OptinInfo optinInfo;
    public MCareWisprBehaviour.AuthenticationType authenticationType;
    /**
     * Prefix placed before the encoded credentials; null until updateFlowSettings runs.
     */
    public String authTypePrefix;
    /**
     * username and password are set only by buildAuthHeader.
     */
    public String username;
    public String password;
    public AccountFlow flow;
    public ConfigWrapper appConfig;
    /**
     * Cached by onLoginSuccess and checkSponsorStatus, and read by onSponsoredOptIn,
     * goToPassPurchase and checkTerms.
     */
    public UserInfoResponse userInfoResponse;

    /**
     * Events sent through notifyListener; some carry a payload, such as LOGIN_VALID_CREDENTIALS
     * with the UserInfoResponse, ASSOCIATE_CREDENTIALS with FbAssociationData and CHANGED_FLOW
     * with the flow.
     */
    public enum ListenerTypes {
        CHANGED_FLOW, LOGIN_VALID_CREDENTIALS, NOT_VALID_CREDENTIALS, ASSOCIATE_CREDENTIALS,
        NAVIGATE_TO_FORGOT_PASSWORD, NAVIGATE_TO_SEND_SMS, SAVED_FB_CREDENTIALS,
        CHANGE_TO_MOBILE_PASSWORD_AUTH, CHANGE_TO_SMS_AUTH, CHECK_SPONSOR_STATUS,
        OFFER_SPONSOR_OPTIN, SHOW_FB_SHARE_BUTTON, HIDE_FB_SHARE_BUTTON, NAVIGATE_TO_PASS_PURCHASE,
        CHECK_FOR_FON_OPTIN, GO_TO_NEXT_SCREEN, REQUEST_TERMS_DIALOG, ACCEPTED_TERMS, COULD_NOT_CHECK_TERMS
    }

    /**
     * Only the session store, starting flow and config are kept; the prefix and authentication
     * type stay null until updateFlowSettings or changeFlow is called.
     */
    public AuthenticationModel(SessionManager storage, AuthenticationEntity authenticationEntity, AccountFlow flow, ConfigWrapper appConfig) {

        this.storage = storage;
        this.flow = flow;
        this.appConfig = appConfig;
    }

    // A 10-digit username goes through the FON opt-in check first
    public void validatePhoneNumber() {
        // username comes from buildAuthHeader, so that must run first. Only the length is checked,
        // so any 10-character string triggers CHECK_FOR_FON_OPTIN.
        if (username.length() == 10) {
            notifyListener(ListenerTypes.CHECK_FOR_FON_OPTIN);
        } else {
            notifyListener(ListenerTypes.GO_TO_NEXT_SCREEN);
        }
    }

    public void handleLoginResponse(UserInfoResponse response) {

        // A null response, a missing status and NOT_FOUND all count as bad credentials. A status
        // that is neither NOT_FOUND nor SUCCESS, for example ERROR, sends no event at all.
        if (response != null && response.userInfo != null && response.userInfo.getStatus() != null
                && !response.userInfo.getStatus().equals("NOT_FOUND")) {

            if (response.userInfo.getStatus().contentEquals("SUCCESS")) {

                // Plain logins are saved and reported at once, Facebook association flows attach
                // the profile, and sponsored flows ask for a sponsor check first. Pass-purchase
                // flows force sponsored opt-in off. CPF_RECOVERY and SMS_TOKEN_RECOVERY match no
                // case and send no event.
                switch (this.flow) {
                    case SMS_LOGIN:
                        onLoginSuccess(response);
                        break;
                    case SMS_LOGIN_WITH_PASSWORD:
                        onLoginSuccess(response);
                        break;
                    case CPF_LOGIN:
                        onLoginSuccess(response);
                        break;
                    case PASSWORD_LOGIN:
                        onLoginSuccess(response);
                        break;
                    case FB_ASSOCIATION_CPF:
                        associateFacebook(response);
                        break;
                    case FB_ASSOCIATION_PASSWORD:
                        associateFacebook(response);
                        break;
                    case FB_ASSOCIATION_MOBILE_SMS:
                        associateFacebook(response);
                        break;
                    case FB_ASSOCIATION_MOBILE_PASSWORD:
                        associateFacebook(response);
                        break;
                    case SPONSORED_LOGIN:
                        checkSponsorStatus(response);
                        break;
                    case FB_ASSOCIATION_SPONSORED:
                        checkSponsorStatus(response);
                        break;
                    case PASS_PURCHASE_LOGIN:
                        loginWithoutSponsor(response);
                        break;
                    case FB_ASSOCIATION_PASS_PURCHASE:
                        associateFacebookNotSponsored(response);
                }
            }
        } else {
            notifyListener(ListenerTypes.NOT_VALID_CREDENTIALS);
        }
    }

    public void changeFlow(AccountFlow flow) {
        this.flow = flow;
        updateFlowSettings();
    }

    /**
     * The button is shown only when the OPTIN_SCREEN entry exists, has share options and is
     * enabled; a null config or any failed check hides it. getFbShareConfig applies the same test.
     */
    public void checkFbShareButton() {
        if (appConfig != null) {
            ConfigFbShareScreen fbShareScreen = appConfig.getFbShareConfig("OPTIN_SCREEN");
            if (fbShareScreen != null && fbShareScreen.shareOptions != null && fbShareScreen.enabled) {
                notifyListener(ListenerTypes.SHOW_FB_SHARE_BUTTON);
                return;
            }
        }

        notifyListener(ListenerTypes.HIDE_FB_SHARE_BUTTON);
    }

    public MCareWisprBehaviour.AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public String buildAuthHeader(Login login) {

        String header = "";
        this.username = login.username;
        this.password = login.password;

        String text = username + ":" + password;

        try {
            // NO_WRAP keeps the Base64 on one line for use in a header. Example: user and pw give
            // user:pw, which encodes to dXNlcjpwdw==, so with the SMS prefix the result is SMS
            // dXNlcjpwdw==.
            header = Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);

        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported
        }

        // The prefix comes from updateFlowSettings, which must have run for the current flow.
        return authTypePrefix + header;
    }

    /**
     * Returns the config only under the conditions checkFbShareButton uses to show the button,
     * otherwise null.
     */
    public ConfigFbShareScreen getFbShareConfig() {
        if (appConfig != null) {
            ConfigFbShareScreen fbShareScreen = appConfig.getFbShareConfig("OPTIN_SCREEN");
            if (fbShareScreen != null && fbShareScreen.shareOptions != null && fbShareScreen.enabled) {
                return fbShareScreen;
            } else {
                return null;
            }
        }
        return null;
    }

    public String getAppConfigValue() {
        if (appConfig != null) {
            return appConfig.getConnectionUrl();
        }
        return null;
    }

    public UserInfoResponse getUserInfoResponse() {
        return userInfoResponse;
    }

    public void navigateByFlow() {
        // Cases are AccountFlow ordinals
        switch (flow.ordinal()) {

            case 1:
            case 10:
                notifyListener(ListenerTypes.NAVIGATE_TO_FORGOT_PASSWORD);
                break;

            case 2:
            case 5:
            case 11:
            case 13:
            case 16:
                notifyListener(ListenerTypes.NAVIGATE_TO_SEND_SMS);
                break;

            case 3:
            case 12:
                notifyListener(ListenerTypes.CHANGE_TO_SMS_AUTH);
                break;
        }
    }

    public void switchToPasswordLogin() {
        // Only these two SMS-based flows have a password variant; any other flow is left unchanged
        // and no CHANGED_FLOW is sent.
        switch (this.flow) {
            case SMS_LOGIN:
                changeFlow(AccountFlow.SMS_LOGIN_WITH_PASSWORD);
                break;
            case FB_ASSOCIATION_MOBILE_SMS:
                changeFlow(AccountFlow.FB_ASSOCIATION_MOBILE_PASSWORD);
                break;
        }
    }

    public void onSponsoredOptIn() {

        // Nothing happens unless a response was cached earlier by checkSponsorStatus or
        // onLoginSuccess.
        if (userInfoResponse != null) {
            if (userInfoResponse.userInfo != null && userInfoResponse.userInfo.getInfo() != null) {
                userInfoResponse.userInfo.getInfo().setSponsoredOptIn(true);
            }
        } else {
            return;
        }

        // Opt-in, when info is present, is already set to true before saving or associating, so both paths carry it.
        switch (flow) {
            // Any flow other than the two cases below sends no event.
            case SPONSORED_LOGIN:
                storage.saveUserInfoResponse(userInfoResponse);
                notifyListener(ListenerTypes.LOGIN_VALID_CREDENTIALS, userInfoResponse);
                break;

            case FB_ASSOCIATION_SPONSORED:
                associateFacebook(userInfoResponse);
                break;
        }
    }

    /**
     * Caches the response and persists it before reporting it with LOGIN_VALID_CREDENTIALS.
     */
    public final void onLoginSuccess(UserInfoResponse response) {
        this.userInfoResponse = response;
        storage.saveUserInfoResponse(response);
        notifyListener(ListenerTypes.LOGIN_VALID_CREDENTIALS, response);
    }

    public final void associateFacebook(UserInfoResponse userInfoResponse) {
        // The access token is read once here and reused by the watcher, so a current Facebook
        // token must exist when this runs. The response goes into the payload but is not cached in
        // the model field.
        final FbAssociationData fbAssociationData = new FbAssociationData();
        Profile profile = Profile.getCurrentProfile();
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Waits for the Facebook profile when it is not loaded yet
        final ProfileWatcher profileTracker = new ProfileWatcher() {

            @Override
            public void onProfileChanged(Profile oldProfile, Profile currentProfile) {
                // The watcher fires once: it stops on its first change, and a change to no profile
                // ends it without sending any event.
                stopWatching();
                if (currentProfile != null) {
                    fbAssociationData.facebookId = currentProfile.getId();
                    fbAssociationData.facebookAccessToken = accessToken.getToken();
                    notifyListener(ListenerTypes.ASSOCIATE_CREDENTIALS, fbAssociationData);
                }
            }
        };

        fbAssociationData.userInfoResponse = userInfoResponse;

        // With the profile already loaded, the payload is filled and reported at once; otherwise
        // the watcher sends ASSOCIATE_CREDENTIALS later.
        if (profile != null) {
            fbAssociationData.facebookId = profile.getId();
            fbAssociationData.facebookAccessToken = accessToken.getToken();

            if (profileTracker.isWatching()) {
                profileTracker.stopWatching();
            }
            notifyListener(ListenerTypes.ASSOCIATE_CREDENTIALS, fbAssociationData);
        } else {
            profileTracker.startWatching();
        }
    }

    public final void associateFacebookNotSponsored(UserInfoResponse userInfoResponse) {
        if (userInfoResponse.userInfo != null && userInfoResponse.userInfo.getInfo() != null) {
            // Mutates the caller's response: sponsored opt-in is forced off before the association
            // starts.
            userInfoResponse.userInfo.getInfo().setSponsoredOptIn(false);
        }

        associateFacebook(userInfoResponse);
    }

    public final void loginWithoutSponsor(UserInfoResponse userInfoResponse) {
        // Opt-in is forced off on the caller's response, and onLoginSuccess then caches and saves
        // it.
        if (userInfoResponse.userInfo != null && userInfoResponse.userInfo.getInfo() != null) {
            userInfoResponse.userInfo.getInfo().setSponsoredOptIn(false);
        }

        onLoginSuccess(userInfoResponse);
    }

    public final void checkSponsorStatus(UserInfoResponse userInfoResponse) {
        // Cached so that onSponsoredOptIn can later finish the login or the association with this
        // same response.
        this.userInfoResponse = userInfoResponse;
        notifyListener(ListenerTypes.CHECK_SPONSOR_STATUS, userInfoResponse);
    }

    public void onFbCredentialsSaved(AssociateResponse body) {
        // Persists the association result before SAVED_FB_CREDENTIALS goes out with it as payload.
        storage.saveAssociateResponse(body);
        notifyListener(ListenerTypes.SAVED_FB_CREDENTIALS, body);
    }

    public void goToSendSms() {
        notifyListener(ListenerTypes.NAVIGATE_TO_SEND_SMS);
    }

    public void updateFlowSettings() {
        // SMS_LOGIN, SPONSORED_LOGIN and PASS_PURCHASE_LOGIN use the SMS prefix and type, while
        // the password and CPF logins use BASIC_LOGIN_ENDPOINT for both. SMS_TOKEN_RECOVERY pairs
        // the BASIC_LOGIN_ENDPOINT prefix with the SMS type, and Facebook association flows use
        // the FACEBOOK type with a prefix that varies by flow. Flows not listed keep the previous
        // values.
        switch (this.flow) {
            case SMS_LOGIN:
                authTypePrefix = "SMS ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.SMS;
                break;

            case SMS_LOGIN_WITH_PASSWORD:
                authTypePrefix = "BASIC_LOGIN_ENDPOINT ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.BASIC_LOGIN_ENDPOINT;
                break;

            case CPF_LOGIN:
                authTypePrefix = "BASIC_LOGIN_ENDPOINT ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.BASIC_LOGIN_ENDPOINT;
                break;

            case PASSWORD_LOGIN:
                authTypePrefix = "BASIC_LOGIN_ENDPOINT ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.BASIC_LOGIN_ENDPOINT;
                break;

            case CPF_RECOVERY:
                authTypePrefix = "BASIC_LOGIN_ENDPOINT ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.BASIC_LOGIN_ENDPOINT;
                break;

            case SMS_TOKEN_RECOVERY:
                authTypePrefix = "BASIC_LOGIN_ENDPOINT ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.SMS;
                break;

            case FB_ASSOCIATION_CPF:
                authTypePrefix = "BASIC_LOGIN_ENDPOINT ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.FACEBOOK;
                break;

            case FB_ASSOCIATION_PASSWORD:
                authTypePrefix = "BASIC_LOGIN_ENDPOINT ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.FACEBOOK;
                break;

            case FB_ASSOCIATION_MOBILE_SMS:
                authTypePrefix = "SMS ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.FACEBOOK;
                break;

            case FB_ASSOCIATION_MOBILE_PASSWORD:
                authTypePrefix = "BASIC_LOGIN_ENDPOINT ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.FACEBOOK;
                break;

            case SPONSORED_LOGIN:
                authTypePrefix = "SMS ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.SMS;
                break;

            case FB_ASSOCIATION_SPONSORED:
                authTypePrefix = "SMS ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.FACEBOOK;
                break;

            case PASS_PURCHASE_LOGIN:
                authTypePrefix = "SMS ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.SMS;
                break;

            case FB_ASSOCIATION_PASS_PURCHASE:
                authTypePrefix = "SMS ";
                authenticationType = MCareWisprBehaviour.AuthenticationType.FACEBOOK;
                break;
        }

        // CHANGED_FLOW is sent even when no case matched.
        notifyListener(ListenerTypes.CHANGED_FLOW, flow);
    }

    public void setOptinInfo(OptinInfo data) {
        this.optinInfo = data;
    }

    public void goToPassPurchase() {
        // Persists the cached response, set by onLoginSuccess or checkSponsorStatus, before
        // navigating.
        storage.saveUserInfoResponse(userInfoResponse);
        notifyListener(ListenerTypes.NAVIGATE_TO_PASS_PURCHASE);
    }

    /**
     * Checks whether the user accepted the terms.
     */
    public void checkTerms() {
        // Missing data sends COULD_NOT_CHECK_TERMS rather than being read as terms not accepted.
        if (userInfoResponse == null || userInfoResponse.userInfo == null || userInfoResponse.userInfo.getInfo() == null) {
            notifyListener(ListenerTypes.COULD_NOT_CHECK_TERMS);
            return;
        }

        if (userInfoResponse.userInfo.getInfo().termsAccepted()) {
            notifyListener(ListenerTypes.ACCEPTED_TERMS);
        } else {
            notifyListener(ListenerTypes.REQUEST_TERMS_DIALOG);
        }
    }
}
