/*
 * Runs the account start screen, where the user signs in with Facebook or chooses another account.
 * A login-button click shows a loading state and checks connectivity asynchronously. With
 * connectivity, the model checks login state, and its events open the Facebook login dialog with
 * the public_profile permission. After a successful login the model can raise DO_AUTHENTICATION,
 * which stores the access token and asks the account service for a linked account. It can also
 * raise DO_ASSOCIATION, which has the Facebook service associate the account. Successful paths end
 * by opening a follow-up activity or setting a result and finishing. Linking and association
 * errors log out of Facebook and show the login button with an error dialog.
 */
package app.account.start;

import br.com.bellalio.wifi.account.domain.model.AssociateResponse;
import br.com.bellalio.wifi.account.domain.model.FacebookUser;
import br.com.bellalio.wifi.account.domain.model.FbAssociationData;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.fbconnect.FbConnectActivity;
import br.com.bellalio.wifi.account.fbsuccess.FbSuccessActivity;
import br.com.bellalio.wifi.account.start.AccountStartActivity;
import br.com.bellalio.wifi.account.start.AccountStartModel;
import br.com.bellalio.wifi.account.start.AccountStartView;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.http.FbServiceWrapper;
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

import app.listeners.ValueListener;
import app.presenter.PresenterBase;
import app.core.ConfigWrapper;
import app.core.SessionManager;
import app.analytics.AnalyticsApi;
import app.network.client.AccountService;

public class AccountStartPresenter extends PresenterBase<AccountStartModel, AccountStartView> {

    public AccountStartActivity activity;

    public FbServiceWrapper facebookService;

    public AccountService accountService;

    /**
     * Permissions for every Facebook login this presenter starts; Collections.singletonList makes
     * it an immutable one-element list.
     */
    public List<String> readPermissions = Collections.singletonList("public_profile");

    /**
     * Holds the access token string from the last DO_AUTHENTICATION event, the only place it is
     * set; HASNT_LINKED_CM_ACCOUNT reads it, so it is null if that event comes before any
     * authentication.
     */
    public String facebookId;

    /**
     * Read once from ConfigWrapper at construction and reused for each connectivity check.
     */
    public ConnectionCheck connectionCheck;

    public AccountStartPresenter(AccountStartActivity activity, AccountStartModel model, AccountStartView view, AnalyticsApi analyticsApi) {
        super(model, view);
        this.activity = activity;
        facebookService = FbServiceWrapper.getInstance(activity);
        accountService = AccountService.getInstance(activity.getApplicationContext());
        connectionCheck = ConfigWrapper.getInstance().getConnectionCheck();
    }

    @Override
    public void bindServiceListeners(AccountStartModel model, AccountStartView view) {
        super.bindServiceListeners(model, view);
        accountService.addListener((ValueListener<FacebookUser>) (FacebookUser user) -> {
            // A linked account was found: the Facebook user is passed to FbConnectActivity and
            // this screen closes.
            FbConnectActivity.start(activity, user);
            activity.finish();
        }, BaseServiceWrapper.ListenerTypes.GOT_LINKED_CM_ACCOUNT);
        accountService.addListener(() -> {
            // Without a linked account, the stored token is handed on to the account flow.
            activity.goToAccountWithFbToken(facebookId);
        }, BaseServiceWrapper.ListenerTypes.HASNT_LINKED_CM_ACCOUNT);
        accountService.addListener(() -> {
            // Logging out clears the Facebook session, so the next button press starts a new
            // login.
            LoginManager.getInstance().logOut();
            view.showLoginButton();
            view.showErrorDialog();
        }, BaseServiceWrapper.ListenerTypes.ERROR_ON_GET_LINKED_CM_ACCOUNT);

        facebookService.addListener(() -> {
            LoginManager.getInstance().logOut();
            view.showLoginButton();
            view.showErrorDialog();
        }, FbServiceWrapper.ListenerTypes.GET_USER_INFO_FAIL);
        facebookService.addListener(() -> {
            LoginManager.getInstance().logOut();
            view.showLoginButton();
            view.showErrorDialog();
        }, FbServiceWrapper.ListenerTypes.GET_USER_INFO_UNAUTHORIZED);
        // User info and association results are handed to the model rather than acted on here.
        facebookService.addListener((ValueListener<UserInfoResponse>) model::onUserInfoSaved, FbServiceWrapper.ListenerTypes.GOT_USER_INFO);
        facebookService.addListener((ValueListener<AssociateResponse>) model::onAssociated, FbServiceWrapper.ListenerTypes.ASSOCIATED_FB_ACCOUNT);
        facebookService.addListener(() -> {
            LoginManager.getInstance().logOut();
            view.showLoginButton();
            view.showErrorDialog();
        }, FbServiceWrapper.ListenerTypes.CONFLICT_ON_ASSOCIATE_FB_ACCOUNT);
        facebookService.addListener(() -> {
            LoginManager.getInstance().logOut();
            view.showLoginButton();
            view.showErrorDialog();
        }, FbServiceWrapper.ListenerTypes.ERROR_ON_ASSOCIATE_FB_ACCOUNT);

        accountService.addListener(() -> {
            view.showLoginButton();
            view.showNoInternetDialog();
        }, BaseServiceWrapper.ListenerTypes.INTERNET_CONNECTION_FAILURE);
        // A good connection reported by the service leads to the same login-state check as the
        // button path.
        accountService.addListener(model::checkLoginState, BaseServiceWrapper.ListenerTypes.INTERNET_CONNECTION_OK);
    }

    @Override
    public void bindModelListeners(AccountStartModel model, AccountStartView view) {
        model.addListener((ValueListener<LoginResult>) (LoginResult loginResult) -> {
            // Shows a waiting state while the model processes the login result.
            view.showWaiting();
            model.handleFacebookLogin(loginResult);
        }, AccountStartModel.ListenerTypes.ON_FACEBOOK_LOGIN_SUCCESS);
        model.addListener(() -> {
            view.showLoginButton();
            // Cancelling the Facebook dialog closes the whole screen, while a login error only
            // restores the button.
            activity.finish();
        }, AccountStartModel.ListenerTypes.ON_FACEBOOK_LOGIN_CANCELED);
        model.addListener((ValueListener<FacebookException>) (FacebookException error) -> {
            view.showLoginButton();
        }, AccountStartModel.ListenerTypes.ON_FACEBOOK_LOGIN_ERROR);
        model.addListener(view::showOnline, AccountStartModel.ListenerTypes.HAS_CONNECTIVITY);
        model.addListener(view::showOffline, AccountStartModel.ListenerTypes.HAS_NOT_CONNECTIIVTY);
        model.addListener(() -> LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions), AccountStartModel.ListenerTypes.SHOW_LOGIN_DIALOG);
        model.addListener(() -> {
            LoginManager.getInstance().logOut();
            // Logs out before logging in again so the dialog does not reuse the current Facebook
            // session.
            LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
        }, AccountStartModel.ListenerTypes.LOGOUT_AND_SHOW_LOGIN_DIALOG);
        model.addListener((ValueListener<LoginResult>) (LoginResult loginResult) -> {
            // The token is stored in facebookId before authenticating because the
            // HASNT_LINKED_CM_ACCOUNT listener reads it later.
            facebookId = loginResult.getAccessToken().getToken();
            accountService.authenticateFacebook(facebookId);
        }, AccountStartModel.ListenerTypes.DO_AUTHENTICATION);
        model.addListener((ValueListener<FbAssociationData>) data -> {
            facebookService.associateAccount(data.userInfoResponse, data.facebookId, data.facebookAccessToken);
        }, AccountStartModel.ListenerTypes.DO_ASSOCIATION);
        model.addListener((ValueListener<String>) (authorization) -> {
            // The authorization value is not used; only a result is set before finishing.
            activity.setResult(200);
            activity.finish();
        }, AccountStartModel.ListenerTypes.SAVED_CREDENTIALS);
        model.addListener((ValueListener<AssociateResponse>) (response) -> {
            view.showLoginButton();
            SessionManager.getUserTypeName(response.userInfoResponse != null ? response.userInfoResponse.userInfo : null);
            FbSuccessActivity.start(activity);
            activity.finish();
        }, AccountStartModel.ListenerTypes.SAVED_FB_CREDENTIALS);
    }

    @Override
    public void bindViewListeners(AccountStartModel model, AccountStartView view) {
        view.addListener(() -> {
            activity.goToAccount();
        }, AccountStartView.ListenerTypes.OTHER_ACCOUNT_LINK_CLICKED);
        view.addListener(() -> {
            // The loading state stays until one of the branches below replaces it.
            view.showLoadingState();
            // The callback of this asynchronous check may run off the UI thread, so every branch
            // posts its view or model work through runOnUiThread.
            WifiUtil.checkConnectivityAsync(activity, connectionCheck, (result) -> {
                switch (result) {
                    case HAS_CONNECTIVITY:
                        // Connectivity on Wi-Fi is handled exactly like general connectivity.
                        activity.runOnUiThread(model::checkLoginState);
                        break;
                    case HAS_CONNECTIVITY_ON_WIFI:
                        activity.runOnUiThread(model::checkLoginState);
                        break;
                    // A captive portal gets a warning, while every other result gets the
                    // no-internet dialog.
                    case ON_CAPTIVE_PORTAL:
                        activity.runOnUiThread(() -> {
                            view.showLoginButton();
                            view.showNoInternetWarning();
                        });
                        break;
                    default:
                        activity.runOnUiThread(() -> {
                            view.showLoginButton();
                            view.showNoInternetDialog();
                        });
                        break;
                }
            });
        }, AccountStartView.ListenerTypes.FB_LOGIN_BUTTON_CLICKED);
    }
}
