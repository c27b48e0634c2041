/*
 * Connects an account screen's view, model and two service wrappers by registering listeners, so
 * that events flow in a loop. bindActions sends the view's button events into the model.
 * bindContent turns model events into view updates, activity navigation and service requests.
 * onPostBind sends service results back into the model and view. Each success or failure path that
 * follows a loading indicator clears it with resetLoadingState. refresh can redraw the screen
 * outside these callbacks by using the references kept in fields.
 */
package account.presenter;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.domain.model.Login;
import br.com.bellalio.wifi.account.domain.model.MessageEntity;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.domain.model.UserStatus;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.account.main.AccountModel;
import br.com.bellalio.wifi.account.main.AccountView;
import br.com.bellalio.wifi.account.start.AccountStartActivity;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.http.FbServiceWrapper;

import app.listeners.ActionListener;
import app.listeners.ValueListener;
import app.presenter.PresenterBase;
import app.analytics.AnalyticsApi;
import app.network.client.AccountService;
import app.util.WisprDisconnector;

public class AccountPresenter extends PresenterBase<AccountModel, AccountView> {

    public AccountActivity activity;
    public AccountService apiService;
    public FbServiceWrapper fbService;
    /**
     * The model and view passed to the superclass are kept again here so refresh, which gets no
     * bind parameters, can reach them.
     */
    public AccountModel model2;
    public AccountView view2;
    public AnalyticsApi navigator;

    public AccountPresenter(AccountActivity activity, AccountModel model, AccountView view, AnalyticsApi navigator) {
        super(model, view);
        this.activity = activity;
        // The account service is obtained with the application context, while the other wrapper
        // receives the activity itself.
        this.apiService = AccountService.getInstance(activity.getApplicationContext());
        this.fbService = FbServiceWrapper.getInstance(activity);
        this.model2 = model;
        this.view2 = view;
        this.navigator = navigator;
    }

    @Override
    public void onPreBind(AccountModel model, AccountView view) {
        super.onPreBind(model, view);

        // Saved credentials are loaded before binding. The model reports what it found through
        // GOT_SAVED_CREDENTIALS or GOT_FB_SAVED_CREDENTIALS, which bindContent turns into the
        // matching logged-in view state.
        model.loadSavedCredentials();
    }

    @Override
    public void onPostBind(final AccountModel model, final AccountView view) {
        super.onPostBind(model, view);

        // This listener answers the getUserStatus requests that bindContent issues for NEW_LOGIN
        // and FB_ASSOCIATION. The model decides the next step using the navigator, then the
        // loading indicator shown for that request is cleared.
        apiService.addListener(new ValueListener<UserStatus>() {
            @Override
            public void accept(UserStatus user) {
                model.handleUserStatus(user, navigator);
                view.resetLoadingState();
            }
        }, BaseServiceWrapper.ListenerTypes.GOT_USER_STATUS);

        // The status request can also fail or find no connection, and each case gets its own
        // dialog. Each clears the loading indicator, so the screen never stays busy after a failed
        // request.
        apiService.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.showDefaultDialog(R.string.account_message_generic_error);
                view.resetLoadingState();
            }
        }, BaseServiceWrapper.ListenerTypes.GET_USER_STATUS_FAIL);

        apiService.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.showDefaultDialog(R.string.account_message_no_internet);
                view.resetLoadingState();
            }
        }, BaseServiceWrapper.ListenerTypes.NO_INTERNET_CONNECTION);
        apiService.addListener(new ActionListener() {
            @Override
            public void invoke() {
            }
        }, BaseServiceWrapper.ListenerTypes.ON_START_PROGRESS);
        apiService.addListener(new ActionListener() {
            @Override
            public void invoke() {
            }
        }, BaseServiceWrapper.ListenerTypes.ON_END_PROGRESS);

        // This handles the outcome of unlinkAccount, which is called from the DO_UNASSOCIATE
        // listener. On success the model logs out. On failure only an error is shown and the
        // credentials stay in place.
        fbService.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.resetLoadingState();
                model.logout();
            }
        }, FbServiceWrapper.ListenerTypes.UNASSOCIATE_SUCCESS);

        fbService.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.resetLoadingState();
                view.showUnassociateError();
            }
        }, FbServiceWrapper.ListenerTypes.UNASSOCIATE_FAILURE);

        apiService.addListener(new ActionListener() {
            @Override
            public void invoke() {
            }
        }, BaseServiceWrapper.ListenerTypes.USER_HAS_OPTIN);

        apiService.addListener(new ActionListener() {
            @Override
            public void invoke() {
            }
        }, BaseServiceWrapper.ListenerTypes.OPTIN_FAILED);
    }

    @Override
    public void bindContent(final AccountModel model, final AccountView view) {
        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // The start screen is opened with a true flag. Finishing this activity removes the
                // account screen from the back stack, so pressing back does not return to it.
                AccountStartActivity.start(activity, true);
                activity.finish();
            }
        }, AccountModel.ListenerTypes.CREDENTIALS_ERASED);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.showSavedConfirmation();
            }
        }, AccountModel.ListenerTypes.CREDENTIALS_SAVED);

        model.addListener(new ValueListener<Login>() {
            @Override
            public void accept(Login login) {
                view.showLoggedInState(login);
            }
        }, AccountModel.ListenerTypes.GOT_SAVED_CREDENTIALS);
        model.addListener(new ValueListener<Login>() {
            @Override
            public void accept(Login login) {
                view.showLoggedInWithUnassociate(login);
            }
        }, AccountModel.ListenerTypes.GOT_FB_SAVED_CREDENTIALS);
        // The password handed on is whatever the model holds at this point. In the NEW_LOGIN and
        // FB_ASSOCIATION paths, that value was set just before the status request.
        model.addListener(new ValueListener<AuthenticationEntity>() {
            @Override
            public void accept(AuthenticationEntity entity) {
                String password = model.getPassword();
                activity.goToNextScreen(password, entity);
            }
        }, AccountModel.ListenerTypes.GO_TO_NEXT_SCREEN);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                view.showDefaultDialog(R.string.account_message_generic_error);
                view.resetLoadingState();
            }
        }, AccountModel.ListenerTypes.LOGIN_ERROR);

        model.addListener(new ValueListener<MessageEntity>() {
            @Override
            public void accept(MessageEntity message) {
                view.showMessageDialog(message);
                view.resetLoadingState();
            }
        }, AccountModel.ListenerTypes.LOGIN_ERROR_ACTION);

        // NEW_LOGIN and FB_ASSOCIATION are handled the same way. Loading is shown, the login's
        // username goes to the model through setPassword, and the user status is requested. The
        // result arrives in the GOT_USER_STATUS or failure listeners registered in onPostBind.
        model.addListener(new ValueListener<Login>() {
            @Override
            public void accept(Login login) {
                String username = login.username;
                view.showLoading();
                model.setPassword(username);
                apiService.getUserStatus(activity, username);
            }
        }, AccountFlow.NEW_LOGIN);

        model.addListener(new ValueListener<Login>() {
            @Override
            public void accept(Login login) {
                String username = login.username;
                view.showLoading();
                model.setPassword(username);
                apiService.getUserStatus(activity, username);
            }
        }, AccountFlow.FB_ASSOCIATION);

        // An OLD_LOGIN goes straight to saving credentials, with no status request and no loading
        // indicator.
        model.addListener(new ValueListener<Login>() {
            @Override
            public void accept(Login login) {
                model.saveCredentials(login);
            }
        }, AccountFlow.OLD_LOGIN);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // The disconnect service is started before the model logs out. Logging out is what
                // leads to CREDENTIALS_ERASED and the return to the start screen.
                WisprDisconnector.startDisconnectService(activity);
                model.logout();
            }
        }, AccountModel.ListenerTypes.CLEAN_CREDENTIALS);

        model.addListener(new ValueListener<UserInfoResponse>() {
            @Override
            public void accept(UserInfoResponse userInfo) {
                // The token and username come from the model's user info. The unlink result comes
                // back through the UNASSOCIATE_SUCCESS and UNASSOCIATE_FAILURE listeners.
                fbService.unlinkAccount(userInfo.userToken, userInfo.username);
            }
        }, AccountModel.ListenerTypes.DO_UNASSOCIATE);

        model.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // The sponsor dialog's confirmation comes back as OPTIN_CONFIRMED, which
                // bindActions forwards to requestPreUserLogin.
                view.showSponsorDialog();
            }
        }, AccountModel.ListenerTypes.CONFIRM_OPTIN);
    }

    @Override
    public void bindActions(final AccountModel model, final AccountView view) {
        view.addListener(new ValueListener<Login>() {
            @Override
            public void accept(Login login) {
                // The login typed into the view goes to the model. The model's choice of
                // AccountFlow then picks one of the flow listeners in bindContent.
                model.login(login);
            }
        }, AccountView.ListenerTypes.ACTION_BUTTON_CLICKED);

        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                model.clearCredentials();
            }
        }, AccountView.ListenerTypes.SECONDARY_ACTION_BUTTON_CLICKED);

        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // Loading is shown before the request. Either unassociate listener in onPostBind
                // clears it.
                view.showLoading();
                model.requestUnassociate();
            }
        }, AccountView.ListenerTypes.UNASSOCIATE_CONFIRMED);

        view.addListener(new ActionListener() {
            @Override
            public void invoke() {
                model.requestPreUserLogin();
            }
        }, AccountView.ListenerTypes.OPTIN_CONFIRMED);
    }

    /**
     * Clears the view and shows the model's current account flow again.
     */
    public void refresh() {
        // The loading state is reset first so the redrawn flow does not appear under a stale
        // indicator.
        view2.resetLoadingState();
        view2.showFlow(model2.getAccountFlow(), navigator);
    }
}
