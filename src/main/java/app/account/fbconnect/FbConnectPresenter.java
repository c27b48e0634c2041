/*
 * Wires the Facebook-link screen's view and model to two network services as one event-driven
 * flow. onPreBind initialises the model. onPostBind subscribes to results from AccountService and
 * FbServiceWrapper, bindContent turns model events into service calls or view updates, and
 * bindActions turns view clicks into model calls. A click shows loading and calls the model. The
 * model then raises events such as CONFIRM_FB_ACCOUNT or DO_UNASSOCIATE, and these start service
 * requests. Service results go back into the model or end in a view error. Each error handler
 * hides the loading indicator before showing its message.
 */
package app.account.fbconnect;

import br.com.bellalio.wifi.account.domain.model.FacebookUser;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.domain.model.UserStatus;
import br.com.bellalio.wifi.account.fbconnect.FbConnectActivity;
import br.com.bellalio.wifi.account.fbconnect.FbConnectModel;
import br.com.bellalio.wifi.account.fbconnect.FbConnectView;
import br.com.bellalio.wifi.account.start.AccountStartActivity;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.http.FbServiceWrapper;

import app.analytics.AnalyticsApi;
import app.core.SessionManager;
import app.listeners.ActionListener;
import app.listeners.ValueListener;
import app.network.client.AccountService;
import app.presenter.PresenterBase;

public class FbConnectPresenter extends PresenterBase<FbConnectModel, FbConnectView> {

    public FbServiceWrapper fbServiceWrapper;
    public AccountService accountService;
    public FbConnectActivity fbConnectActivity;

    public FbConnectPresenter(FbConnectModel model,
                              FbConnectView view,
                              FbConnectActivity fbConnectActivity,
                              AnalyticsApi analyticsApi) {
        super(model, view);
        // Both services are singletons obtained with the activity as context. The listeners added
        // in onPostBind are registered on these shared instances.
        this.fbServiceWrapper = FbServiceWrapper.getInstance(fbConnectActivity);
        this.accountService = AccountService.getInstance(fbConnectActivity);
        this.fbConnectActivity = fbConnectActivity;
    }

    @Override
    public void onPreBind(FbConnectModel fbConnectModel, FbConnectView fbConnectView) {
        super.onPreBind(fbConnectModel, fbConnectView);
        fbConnectModel.initialize();
    }

    @Override
    public void onPostBind(FbConnectModel fbConnectModel, FbConnectView fbConnectView) {
        super.onPostBind(fbConnectModel, fbConnectView);

        /*********************
         * Listeners do AccountService
         *********************/
        this.accountService.addListener((ValueListener<UserStatus>) fbConnectModel::onUserStatusReceived,
                BaseServiceWrapper.ListenerTypes.GOT_USER_STATUS);
        // User-status results go straight to the model, which chooses the next step. A failed
        // status request ends the flow with the generic error.
        this.accountService.addListener(() -> {
            fbConnectView.hideLoading();
            fbConnectView.showGenericError();
        }, BaseServiceWrapper.ListenerTypes.GET_USER_STATUS_FAIL);
        // The opt-in answer comes back as two separate event types, and each one is reduced here
        // to a single boolean for the model.
        this.accountService.addListener(() -> fbConnectModel.onOptInChecked(true), BaseServiceWrapper.ListenerTypes.USER_HAS_OPTIN);
        this.accountService.addListener(() -> fbConnectModel.onOptInChecked(false), BaseServiceWrapper.ListenerTypes.USER_HASNT_OPTIN);
        this.accountService.addListener(() -> {
            fbConnectView.hideLoading();
            fbConnectView.showGenericError();
        }, BaseServiceWrapper.ListenerTypes.CHECK_OPTIN_FAIL);

        /*********************
         * Listeners do FbServiceWrapper
         *********************/
        this.fbServiceWrapper.addListener(() -> {
                    // After a successful unlink, the account start screen opens with true passed
                    // to start and this activity finishes, which removes it from the back stack.
                    fbConnectView.hideLoading();
                    AccountStartActivity.start(fbConnectActivity, true);
                    fbConnectActivity.finish();
                },
                FbServiceWrapper.ListenerTypes.UNASSOCIATE_SUCCESS);
        this.fbServiceWrapper.addListener(new ActionListener() {
            @Override
            public void invoke() {
                fbConnectView.hideLoading();
                fbConnectView.showUnlinkError();
            }
        }, FbServiceWrapper.ListenerTypes.UNASSOCIATE_FAILURE);
        this.fbServiceWrapper.addListener(new ValueListener<UserInfoResponse>() {
            @Override
            public void accept(UserInfoResponse userInfoResponse) {
                // User info is not shown directly; it goes to the model, which decides what
                // follows.
                fbConnectModel.onUserInfoReceived(userInfoResponse);
            }
        }, FbServiceWrapper.ListenerTypes.GOT_USER_INFO);
        this.fbServiceWrapper.addListener(new ActionListener() {
            @Override
            public void invoke() {
                fbConnectView.hideLoading();
                fbConnectView.showGenericError();
            }
        }, FbServiceWrapper.ListenerTypes.GET_USER_INFO_FAIL);
        this.fbServiceWrapper.addListener(new ActionListener() {
            @Override
            public void invoke() {
                fbConnectView.hideLoading();
                // An unauthorized user-info answer gets its own message instead of the generic
                // error.
                fbConnectView.showUnauthorizedError();
            }
        }, FbServiceWrapper.ListenerTypes.GET_USER_INFO_UNAUTHORIZED);
    }

    @Override
    public void bindContent(FbConnectModel fbConnectModel, FbConnectView fbConnectView) {
        // Disparado quando usuário confirma a desassociação da conta Facebook
        fbConnectModel.addListener(new ValueListener<FacebookUser>() {
            @Override
            public void accept(FacebookUser fbUser) {
                // The token and username come from the FacebookUser payload that the model raises.
                fbServiceWrapper.unlinkAccount(fbUser.userToken, fbUser.username);
            }
        }, FbConnectModel.ListenerTypes.DO_UNASSOCIATE);

        fbConnectModel.addListener(new ValueListener<FacebookUser>() {
            @Override
            public void accept(FacebookUser fbUser) {
                // Only shows the confirmation. The unlink itself waits for
                // UNLINK_ACCOUNTS_CONFIRMED from the view, which leads back to the model and then
                // to DO_UNASSOCIATE.
                fbConnectView.showConfirmation(fbUser.username);
            }
        }, FbConnectModel.ListenerTypes.SHOW_CONFIRMATION_VIEW);

        // Disparado quando usuário confirma sua conta do Facebook
        fbConnectModel.addListener(new ValueListener<FacebookUser>() {
            @Override
            public void accept(FacebookUser fbUser) {
                fbServiceWrapper.getUserInfo(fbUser.userToken, fbUser.username);
            }
        }, FbConnectModel.ListenerTypes.CONFIRM_FB_ACCOUNT);

        // Disparado quando recebe o UserInfo confirmando a conta do usuário
        fbConnectModel.addListener((ValueListener<UserInfoResponse>) userInfoResponse -> {
            // A null response passes null to SessionManager instead of reading userInfo. Result
            // code 200 is set for the calling activity before this one finishes.
            SessionManager.getUserTypeName(userInfoResponse != null ? userInfoResponse.userInfo : null);
            fbConnectActivity.setResult(200);
            fbConnectActivity.finish();
        }, FbConnectModel.ListenerTypes.CREDENTIALS_SAVED);

        fbConnectModel.addListener(new ActionListener() {
            @Override
            public void invoke() {
                fbConnectView.hideLoading();
                fbConnectView.showGenericError();
            }
        }, FbConnectModel.ListenerTypes.NOT_VALID_ACCOUNT);

        // payload = usertoken
        fbConnectModel.addListener((ValueListener<String>) token -> this.accountService.getUserStatus(fbConnectActivity, token),
                FbConnectModel.ListenerTypes.CALL_USER_STATUS);

        fbConnectModel.addListener((ValueListener<UserInfoResponse>) userInfoResponse -> {
            // Requires a non-null response. The token is sent with a "TOKEN " prefix, so a token
            // abc goes out as "TOKEN abc", and the username goes alongside it.
            this.accountService.checkUserOptIn("TOKEN " + userInfoResponse.userToken,
                    userInfoResponse.username);
        }, FbConnectModel.ListenerTypes.CALL_AD_STATUS);

        // Disparado para erros durante o fluxo
        fbConnectModel.addListener(() -> {
            fbConnectView.hideLoading();
            fbConnectView.showGenericError();
        }, FbConnectModel.ListenerTypes.GENERIC_ERROR);
    }

    @Override
    public void bindActions(FbConnectModel fbConnectModel, FbConnectView fbConnectView) {
        // Disparado quando usuário clica no botão de ação
        fbConnectView.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // Loading is shown before the model call so that it stays visible for the whole
                // request chain. The success paths and the error handlers registered above hide it
                // again.
                fbConnectView.showLoading();
                fbConnectModel.onActionButtonClicked();
            }
        }, FbConnectView.ListenerTypes.ACTION_BUTTON_CLICKED);

        // Disparado quando usuário clica no link de contexto
        fbConnectView.addListener(new ActionListener() {
            @Override
            public void invoke() {
                fbConnectView.openContextLink();
            }
        }, FbConnectView.ListenerTypes.CONTEXT_LINK_CLICKED);

        // Disparado quando usuário confirma a desassociação da conta Facebook
        fbConnectView.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // Loading stays visible until UNASSOCIATE_SUCCESS or UNASSOCIATE_FAILURE hides it.
                fbConnectView.showLoading();
                fbConnectModel.onUnlinkConfirmed();
            }
        }, FbConnectView.ListenerTypes.UNLINK_ACCOUNTS_CONFIRMED);
    }
}
