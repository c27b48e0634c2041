/*
 * Turns login-server answers and user actions into events for the listeners of this model.
 * handleUserStatus checks the status string and stores it. For "INFO" it routes the authentication
 * entity through the branch that matches the accountFlow given at construction. That branch stamps
 * a more specific AccountFlow onto the entity and sends it with GO_TO_NEXT_SCREEN. Credential
 * methods read and write the SessionManager passed in, and saveCredentials and logout also set or
 * clear the Mubi report tag. The login steps return nothing; their results reach callers only as
 * listener events.
 */
package br.com.bellalio.wifi.account.main;

import android.app.Activity;

import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.domain.model.Login;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.domain.model.UserStatus;

import com.facebook.login.LoginManager;

import app.presenter.ModelBase;
import mubi.core.Mubi;
import app.analytics.AnalyticsApi;
import app.core.SessionManager;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public class AccountModel extends ModelBase {

    public enum ListenerTypes {
        CREDENTIALS_ERASED,
        CREDENTIALS_SAVED,
        GOT_SAVED_CREDENTIALS,
        GOT_FB_SAVED_CREDENTIALS,
        LOGIN_POST_USER,
        LOGIN_PRE_USER,
        LOGIN_ERROR,
        LOGIN_ERROR_ACTION,
        CLEAN_CREDENTIALS,
        DO_UNASSOCIATE,
        CHECK_OPTIN,
        LOGIN_SPONSORED,
        CONFIRM_OPTIN,
        GO_TO_NEXT_SCREEN
    }

    /**
     * Source of the saved username, password, token, user info and session state; also the store
     * that logout clears.
     */
    private SessionManager credentialStore;
    /**
     * Fixed at construction; it picks the resolver in handleAuthentication and is the event key
     * that login sends.
     */
    private AccountFlow accountFlow;
    /**
     * The last non-null status given to handleUserStatus; requestPreUserLogin reads it later.
     */
    private UserStatus   userStatus;
    private String       password;

    public AccountModel(SessionManager credentialStore, AccountFlow accountFlow) {
        this.credentialStore = credentialStore;
        this.accountFlow = accountFlow;
    }

    private boolean isNonEmpty(String string){
        return string != null && string.length() > 0;
    }

    // Drops the leading zero of numeric usernames with at least ten digits.
    private Login normalizeUsername(Login login) {
        if( login == null )
            return login;

        String username = login.username;

        // Only all-digit usernames are touched. An empty string fails the "[0-9]+" pattern, and
        // anything with letters, spaces or a "+" is left as typed.
        if( username != null && username.matches("[0-9]+") ){

            // For example "011987654321" (12 digits) becomes "11987654321" and "0123456789" (10
            // digits) becomes "123456789", while the 9-digit "012345678" stays unchanged. The
            // Login object is changed in place and also returned.
            if(username.length() >= 10 && username.startsWith("0") ){
                username = username.substring(1);
                login.username = username;
            }

        }

        return login;
    }


    /**
     * Stores the pair, tags reports with the username, then fires CREDENTIALS_SAVED; login must be
     * non-null.
     */
    public void saveCredentials(Login login) {
        credentialStore.saveCredentials(login.username, login.password);
        Mubi.setReportTag(login.username);
        notifyListeners(ListenerTypes.CREDENTIALS_SAVED);
    }

    public void handleUserStatus(UserStatus userStatus, AnalyticsApi analytics) {

        if (userStatus == null) {
            notifyListeners(ListenerTypes.LOGIN_ERROR);
            return;
        }

        // Stored before the status is checked, so an "ERROR" or unknown status still replaces the
        // previous one for requestPreUserLogin.
        this.userStatus = userStatus;

        switch (userStatus.getStatus()) {

            case "INFO":

                if (userStatus.getAuthentication() == null) {

                    notifyListeners(ListenerTypes.LOGIN_ERROR);
                    return;

                } else {

                    handleAuthentication(userStatus.getAuthentication(), analytics);

                }

                break;

            // The server message goes to listeners as data instead of the generic LOGIN_ERROR.
            case "ERROR":

                notifyListenersWithData(ListenerTypes.LOGIN_ERROR_ACTION, userStatus.getMessage());
                break;

            default:

                notifyListeners(ListenerTypes.LOGIN_ERROR);
        }

    }

    private void handleAuthentication(AuthenticationEntity authentication, AnalyticsApi analytics) {

        // Only NEW_LOGIN and FB_ASSOCIATION resolve a next step; for any other flow no event is
        // sent at all.
        switch (accountFlow) {

            case NEW_LOGIN:

                resolveLoginFlow(authentication, analytics);
                break;

            case FB_ASSOCIATION:

                resolveFbAssociationFlow(authentication, analytics);
                break;

            default:
                break;
        }
    }

    private void resolveFbAssociationFlow(AuthenticationEntity authentication,
                                          AnalyticsApi analytics) {

        // Concatenating with "" turns the type into its string form, so a null type becomes "null"
        // and reaches the default branch instead of throwing.
        switch ("" + authentication.getType()) {

            case "BASIC_LOGIN_ENDPOINT":

                switch (authentication.getInputType()) {

                    case "CPF":
                        authentication.accountFlow = AccountFlow.FB_ASSOCIATION_CPF;
                        break;

                    case "PASSWORD":
                        authentication.accountFlow = AccountFlow.FB_ASSOCIATION_PASSWORD;
                        break;

                    default:
                        notifyListeners(ListenerTypes.LOGIN_ERROR);
                }

                break;

            case "SMS":
                authentication.accountFlow = AccountFlow.FB_ASSOCIATION_MOBILE_SMS;

                break;

            // A missing opt-in flag counts the same as false; only an explicit true leads to the
            // sponsored flow.
            case "SPONSORED":

                if (authentication.getSponsoredOptIn() != null) {
                    if (authentication.getSponsoredOptIn()) {
                        authentication.accountFlow = AccountFlow.FB_ASSOCIATION_SPONSORED;
                    } else {
                        authentication.accountFlow = AccountFlow.FB_ASSOCIATION_OPTIN;
                    }
                } else {

                    authentication.accountFlow = AccountFlow.FB_ASSOCIATION_OPTIN;
                }
                break;

            default:
                notifyListeners(ListenerTypes.LOGIN_ERROR);
        }

        // Sent after every branch of the switch, carrying the same entity whose accountFlow field
        // was just set.
        notifyListenersWithData(ListenerTypes.GO_TO_NEXT_SCREEN, authentication);
    }

    /**
     * Same type and input-type mapping as the Facebook association resolver, but to the plain
     * login flows: CPF_LOGIN, PASSWORD_LOGIN, SMS_LOGIN, SPONSORED_LOGIN or OPTIN_LOGIN.
     */
    private void resolveLoginFlow(AuthenticationEntity authentication, AnalyticsApi analytics) {

        switch ("" + authentication.getType()) {

            case "BASIC_LOGIN_ENDPOINT":

                switch (authentication.getInputType()) {

                    case "CPF":
                        authentication.accountFlow = AccountFlow.CPF_LOGIN;
                        break;

                    case "PASSWORD":
                        authentication.accountFlow = AccountFlow.PASSWORD_LOGIN;
                        break;

                    default:
                        notifyListeners(ListenerTypes.LOGIN_ERROR);
                }

                break;


            case "SMS":
                authentication.accountFlow = AccountFlow.SMS_LOGIN;

                break;

            case "SPONSORED":

                if (authentication.getSponsoredOptIn() != null) {
                    if (authentication.getSponsoredOptIn()) {
                        authentication.accountFlow = AccountFlow.SPONSORED_LOGIN;
                    } else {
                        authentication.accountFlow = AccountFlow.OPTIN_LOGIN;
                    }
                } else {

                    authentication.accountFlow = AccountFlow.OPTIN_LOGIN;
                }

                break;

            default:
                notifyListeners(ListenerTypes.LOGIN_ERROR);
        }

        notifyListenersWithData(ListenerTypes.GO_TO_NEXT_SCREEN, authentication);
    }

    public void login(Login login) {
        login = normalizeUsername(login);
        // The current AccountFlow value itself is the event key here, not a ListenerTypes value,
        // so listeners must subscribe per flow.
        notifyListenersWithData(accountFlow, login);
    }

    public void loadSavedCredentials() {

        Login savedLogin = new Login();
        savedLogin.username = credentialStore.getUsername();
        // The username comes from a SessionManager getter, but the password is read straight from
        // its preferences wrapper.
        savedLogin.password = credentialStore.prefs.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD);

        // Nothing is sent unless both the username and the password are non-empty.
        if (isNonEmpty(savedLogin.username) && isNonEmpty(savedLogin.password)) {

            // Same session check that logout uses to decide whether to log out of Facebook, here
            // choosing the Facebook variant of the event.
            if (credentialStore.isSessionActive()) {
                notifyListenersWithData(ListenerTypes.GOT_FB_SAVED_CREDENTIALS, savedLogin);
            } else {
                notifyListenersWithData(ListenerTypes.GOT_SAVED_CREDENTIALS, savedLogin);
            }

        }
    }

    /**
     * Does nothing until handleUserStatus has stored a status; the authentication it sends may be
     * null.
     */
    public void requestPreUserLogin() {

        if (userStatus != null) {
            notifyListenersWithData(ListenerTypes.LOGIN_PRE_USER, userStatus.getAuthentication());
        }

    }

    /**
     * Bundles the stored user info, username and token so the listener has what it needs to
     * unassociate.
     */
    public void requestUnassociate() {

        UserInfoResponse userInfoResponse = new UserInfoResponse();
        userInfoResponse.userInfo = credentialStore.getUserInfo();
        userInfoResponse.username = credentialStore.getUsername();
        userInfoResponse.userToken = credentialStore.getUserToken();

        notifyListenersWithData(ListenerTypes.DO_UNASSOCIATE, userInfoResponse);
    }

    public void logout() {

        if( credentialStore.isSessionActive() )
            LoginManager.getInstance().logOut();

        credentialStore.clearSession();
        Mubi.clearReportTag();

        notifyListeners(ListenerTypes.CREDENTIALS_ERASED);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * 200 is the result code the caller of this activity receives; the view's
     * showSavedConfirmation finishes with the same code.
     */
    public void finishWithSuccess(Activity activity) {
        activity.setResult(200);
        activity.finish();
    }

    public AccountFlow getAccountFlow() {
        return accountFlow;
    }

    public void clearCredentials() {
        notifyListeners(ListenerTypes.CLEAN_CREDENTIALS);
    }
}
