package app.authentication;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.authentication.AuthenticationActivity;
import br.com.bellalio.wifi.account.authentication.AuthenticationModel;
import br.com.bellalio.wifi.account.authentication.AuthenticationView;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AccountTermsRequest;
import br.com.bellalio.wifi.account.domain.model.AssociateResponse;
import br.com.bellalio.wifi.account.domain.model.FbAssociationData;
import br.com.bellalio.wifi.account.domain.model.Login;
import br.com.bellalio.wifi.account.domain.model.OptinInfo;
import br.com.bellalio.wifi.account.domain.model.SponsoredUser;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.http.FbServiceWrapper;

import com.facebook.login.LoginManager;

import app.listeners.ValueListener;
import app.presenter.PresenterBase;
import app.core.SessionManager;
import app.core.FbShareHelper;
import app.analytics.AnalyticsApi;
import app.network.client.AccountService;

/**
 * Connects AuthenticationModel and AuthenticationView to AccountService and FbServiceWrapper.
 * Service results arrive only through listeners registered in onPostBind. Model events go through
 * bindContent, and user actions through bindActions.
 */
public class AuthenticationPresenter extends PresenterBase<AuthenticationModel, AuthenticationView> {

    public AuthenticationActivity activity;
    public AccountService sessionStore;
    public FbServiceWrapper fbService;
    public AnalyticsApi flowNavigator;

    public AuthenticationPresenter(AuthenticationActivity activity, AuthenticationModel model, AuthenticationView view, AnalyticsApi flowNavigator) {
        super(model, view);

        this.activity = activity;
        this.sessionStore = AccountService.getInstance(activity.getApplicationContext());
        this.fbService = FbServiceWrapper.getInstance(activity);
        this.flowNavigator = flowNavigator;
    }

    @Override
    public void onPreBind(AuthenticationModel model, AuthenticationView view) {
        super.onPreBind(model, view);

        // Runs before createViews, so the views are created after the flow settings are refreshed.
        model.updateFlowSettings();

        // para forçar a criação dos views, se eles ainda não estiverem prontos
        view.getRootView();
    }

    @Override
    public void onPostBind(AuthenticationModel model, AuthenticationView view) {
        super.onPostBind(model, view);

        /*
        * Termos de Uso
         */
        sessionStore.addListener((ValueListener<UserInfoResponse>)(userInfoResponse -> {
            // Both outcomes of sending the terms acceptance continue to phone validation, so a
            // failed update does not stop the login.
            model.validatePhoneNumber();
        }), BaseServiceWrapper.ListenerTypes.SENT_TERMS_UPDATE);
        sessionStore.addListener((ValueListener<UserInfoResponse>)(userInfoResponse -> {
            model.validatePhoneNumber();
        }), BaseServiceWrapper.ListenerTypes.SEND_TERMS_FAILED);

        /*
        * Validação de Credenciais
         */
        // credenciais validas, trata as informações do assinante
        sessionStore.addListener((ValueListener<UserInfoResponse>)model::handleLoginResponse, BaseServiceWrapper.ListenerTypes.GOT_USER_INFO);
        // nao conseguiu buscar o nome, email, e prontuario do assinante
        sessionStore.addListener(() -> {
            // Every failure hides the progress indicator before showing its message, so the screen
            // is not left in a waiting state.
            view.restoreActionState();
            view.showDefaultDialog(R.string.authentication_message_userinfo_fail);
        }, BaseServiceWrapper.ListenerTypes.GET_USER_INFO_FAIL);
        // token de sessao nao é mais valido
        sessionStore.addListener(() -> {
            view.restoreActionState();
            view.showDefaultDialog(R.string.authentication_message_unauthorized);
        }, BaseServiceWrapper.ListenerTypes.GET_USER_INFO_UNAUTHORIZED);
        // falha na conexão com a internet
        sessionStore.addListener(() -> {
            view.restoreActionState();
            view.showDefaultDialog(R.string.authentication_message_no_internet);
        }, BaseServiceWrapper.ListenerTypes.NO_INTERNET_CONNECTION);

        // obteve sucesso na consulta da situação de opt-in (usuário patrocinado)
        sessionStore.addListener(model::onSponsoredOptIn, BaseServiceWrapper.ListenerTypes.USER_HAS_OPTIN);

        // não é um usuário patrocinado
        sessionStore.addListener(() -> {
            // A user without opt-in is opted in right away, with the same SponsoredUser payload as
            // the opt-in confirm button. This relies on getUserInfoResponse being set. The header
            // is "TOKEN " plus the token; for example, token abc gives "TOKEN abc".
            UserInfoResponse response = model.getUserInfoResponse();
            SponsoredUser user = new SponsoredUser();
            user.username = response.username;
            user.service = "SPONSORED";
            user.option = true;
            sessionStore.setUserOptIn("TOKEN " + response.userToken, response.username, user);
        }, BaseServiceWrapper.ListenerTypes.USER_HASNT_OPTIN);

        // erro no processo de consulta ou optin
        sessionStore.addListener(view::showGenericErrorDialog, BaseServiceWrapper.ListenerTypes.CHECK_OPTIN_FAIL);
        sessionStore.addListener(() -> {
            // Opt-in success is left to the view; failure below also closes the dialog before the
            // error.
            view.checkSponsoredPermission();
        }, BaseServiceWrapper.ListenerTypes.OPTIN_SUCCESS);
        sessionStore.addListener(() -> {
            view.dismissSponsorDialog();
            view.restoreActionState();
            view.showGenericErrorDialog();
        }, BaseServiceWrapper.ListenerTypes.OPTIN_FAILED);

        /*
        * Login com dados do Facebook
         */
        // credenciais do usuário associadas, prossegue com a validação
        fbService.addListener((ValueListener<AssociateResponse>) model::onFbCredentialsSaved, FbServiceWrapper.ListenerTypes.ASSOCIATED_FB_ACCOUNT);
        // falha associando conta, mostra o formulário de entrada da conta e senha manual
        fbService.addListener(() -> {
            view.restoreActionState();
            view.showFacebookErrorDialog();
        }, FbServiceWrapper.ListenerTypes.ERROR_ON_ASSOCIATE_FB_ACCOUNT);
        // conflito na associação, perguntar se quer abandonar o fb e associar a conta atual
        fbService.addListener(() -> {
            // desloga da sessão do facebook
            view.restoreActionState();
            // Ends the Facebook session before asking, so the conflict dialog starts from a
            // logged-out state.
            LoginManager.getInstance().logOut();
            view.showFacebookConflictDialog();
        }, FbServiceWrapper.ListenerTypes.CONFLICT_ON_ASSOCIATE_FB_ACCOUNT);

        /*
        * Compartilhamento Facebook
         */
        // compartilha no facebook conforme as configurações do share
        sessionStore.addListener(() -> {
            ConfigFbShareScreen screen = model.getFbShareConfig();

            // Shares only when both the share config and its options exist. onFbShareFinished runs
            // either way, so the view always leaves the sharing state.
            if (screen != null && screen.shareOptions != null) {
                FbShareHelper.share(activity, screen.shareOptions);
            }

            view.enableSponsorButtons();
        }, BaseServiceWrapper.ListenerTypes.INTERNET_CONNECTION_OK);
        // falha de internet, não foi possível compartilhar
        sessionStore.addListener(() -> {
            // A connection failure also ends the share state, after the message.
            view.showDefaultDialog(R.string.authentication_message_no_internet);

            view.enableSponsorButtons();
        }, BaseServiceWrapper.ListenerTypes.INTERNET_CONNECTION_FAILURE);

        /*
        * Opt-in FON
         */
        // obteve dados de optin FON
        sessionStore.addListener((ValueListener<OptinInfo>)(optinInfo -> {
            model.setOptinInfo(optinInfo);

            // Users who already opted in skip the dialog. A failure to fetch the info also moves
            // on without asking.
            if (optinInfo.getOptIn())
                navigateToNextScreen(model, view);
            else
                view.showFonOptinDialog();
        }), BaseServiceWrapper.ListenerTypes.GOT_FON_OPTIN_INFO);
        // nao obteve dados de optin FON, continua para a próxima tela
        sessionStore.addListener(() ->
                navigateToNextScreen(model, view)
        , BaseServiceWrapper.ListenerTypes.GET_FON_OPTIN_FAILED);
        // enviou dados de optin FON, continua para a próxima tela
        sessionStore.addListener(() -> {
            // Whether sending the FON opt-in succeeds or fails, the flow continues to the next
            // screen.
            view.restoreActionState();
            navigateToNextScreen(model, view);
        }, BaseServiceWrapper.ListenerTypes.SENT_FON_OPTIN_INFO);
        sessionStore.addListener(() -> {
            view.restoreActionState();
            navigateToNextScreen(model, view);
        }, BaseServiceWrapper.ListenerTypes.SEND_FON_OPTIN_INFO_FAILED);
    }

    /**
     * Ends the account flow. model.userInfoResponse must be non-null, because its token is passed
     * to the activity.
     */
    public final void navigateToNextScreen(AuthenticationModel model, AuthenticationView view) {
        view.restoreActionState();
        activity.onAccountFlowDone(model.flow, model.userInfoResponse.userToken);
    }

    @Override
    public void bindContent(AuthenticationModel model, AuthenticationView view) {

        // After a Facebook account is associated, the terms check runs just as after a normal
        // credential login.
        model.addListener((ValueListener<AssociateResponse>)(response -> {
            view.restoreActionState();

            // obtem info do assinante
            UserInfoResponse userInfoResponse = response.userInfoResponse;
            SessionManager.getUserTypeName(userInfoResponse != null ? userInfoResponse.userInfo : null);

            AccountTermsRequest request = new AccountTermsRequest(userInfoResponse != null ? userInfoResponse.username : null, true);

            model.checkTerms();
        }), AuthenticationModel.ListenerTypes.SAVED_FB_CREDENTIALS);

        /*
        * Validação de Credenciais
         */
        model.addListener((ValueListener<UserInfoResponse>)(response -> {

            // conforme o tipo de usuário
            SessionManager.getUserTypeName(response.userInfo);

            AccountTermsRequest request = new AccountTermsRequest(response.username, true);

            // checa Termos de Uso
            model.checkTerms();
        }), AuthenticationModel.ListenerTypes.LOGIN_VALID_CREDENTIALS);

        /*
         * Associação com Facebook
         */
        // credenciais do usuário foi preenchida com sucesso, prosseguir com o validação desse usuário via webservice
        model.addListener((ValueListener<FbAssociationData>)(data -> {
            // associar conta ao credencial do facebook
            fbService.associateAccount(data.userInfoResponse, data.facebookId, data.facebookAccessToken);
        }), AuthenticationModel.ListenerTypes.ASSOCIATE_CREDENTIALS);

        /*
        * Validação de Credenciais
         */
        model.addListener(() -> {
            // Invalid credentials only hide the progress and show a message; the form stays as it
            // is.
            view.restoreActionState();
            view.showDefaultDialog(R.string.authentication_message_invalid_credentials);
        }, AuthenticationModel.ListenerTypes.NOT_VALID_CREDENTIALS);

        model.addListener(() -> {
            view.restoreActionState();
            activity.navigateToForgotPassword();
        }, AuthenticationModel.ListenerTypes.NAVIGATE_TO_FORGOT_PASSWORD);

        model.addListener(() -> {
            view.restoreActionState();

            activity.navigateToSmsAuth();
        }, AuthenticationModel.ListenerTypes.NAVIGATE_TO_SEND_SMS);

        model.addListener(() -> {
            view.dismissSponsorDialog();
            activity.navigateToPassPurchase();
        }, AuthenticationModel.ListenerTypes.NAVIGATE_TO_PASS_PURCHASE);

        // alterou o fluxo de Login (conta, envio de sms, pacotes, etc...)
        model.addListener((ValueListener<AccountFlow>)(accountFlow -> view.configureForFlow(accountFlow, flowNavigator)), AuthenticationModel.ListenerTypes.CHANGED_FLOW);

        // usuário escolheu o fluxo de Login por SMS
        model.addListener(() -> {
            // Order matters: refreshLayout runs after changeFlow, so the layout reflects the new
            // flow.
            model.goToSendSms();
            model.changeFlow(AccountFlow.SMS_LOGIN);
            view.clearInput();
        }, AuthenticationModel.ListenerTypes.CHANGE_TO_SMS_AUTH);

        // usuário escolheu o fluxo de Senha Mobile
        model.addListener(() -> {
            model.changeFlow(AccountFlow.SMS_LOGIN_WITH_PASSWORD);
            view.clearInput();
        }, AuthenticationModel.ListenerTypes.CHANGE_TO_MOBILE_PASSWORD_AUTH);

        // The answer comes back through USER_HAS_OPTIN, USER_HASNT_OPTIN or CHECK_OPTIN_FAIL.
        model.addListener((ValueListener<UserInfoResponse>)(response -> {

            String token = "TOKEN " + response.userToken;
            sessionStore.checkUserOptIn(token, response.username);
        }), AuthenticationModel.ListenerTypes.CHECK_SPONSOR_STATUS);

        model.addListener(() -> view.showOptinOkDialogWithShare(), AuthenticationModel.ListenerTypes.SHOW_FB_SHARE_BUTTON);
        model.addListener(() -> view.showOptinOkDialog(), AuthenticationModel.ListenerTypes.HIDE_FB_SHARE_BUTTON);

        // The answer comes back through GOT_FON_OPTIN_INFO or GET_FON_OPTIN_FAILED. Both paths end
        // in the next screen.
        model.addListener(() -> {

            String auth = "TOKEN " + model.userInfoResponse.userToken;
            sessionStore.getFonOptinInfo(auth, model.userInfoResponse.username);
        }, AuthenticationModel.ListenerTypes.CHECK_FOR_FON_OPTIN);

        model.addListener(() -> navigateToNextScreen(model, view), AuthenticationModel.ListenerTypes.GO_TO_NEXT_SCREEN);

        // mostra o dialog dos termos de uso
        model.addListener(() -> view.showTermsDialog(), AuthenticationModel.ListenerTypes.REQUEST_TERMS_DIALOG);

        // Nao obteve Termos de Uso
        model.addListener(() -> {
            view.restoreActionState();
            view.showGenericErrorDialog();
        }, AuthenticationModel.ListenerTypes.COULD_NOT_CHECK_TERMS);

        // aceitou os Termos de Uso
        model.addListener(() -> {
            // Accepting the terms leads to phone validation, the same step taken after the server
            // records the acceptance.
            model.validatePhoneNumber();
        }, AuthenticationModel.ListenerTypes.ACCEPTED_TERMS);
    }

    @Override
    public void bindActions(AuthenticationModel model, AuthenticationView view) {

        // botão Login
        view.addListener((ValueListener<Login>)(login -> {

            // mostra a progress dialog enquanto faz o login
            view.showLoading();

            // The result comes back through GOT_USER_INFO or one of the failure listeners, and
            // those hide the progress shown here.
            String authorization = model.buildAuthHeader(login);

            // valida as credenciais no servidor
            sessionStore.getUserInfoWithAuthType(authorization, login.username, model.getAuthenticationType());
        }), AuthenticationView.ListenerTypes.VALIDATE_CREDENTIALS);

        // link de contexto superior (esqueci conta, esqueci senha, etc...)
        // botão abaixo do Login (Esqueceu Conta, Esqueceu Senha, etc..., conforme o fluxo de Login)
        view.addListener(() -> {
            model.navigateByFlow();
        }, AuthenticationView.ListenerTypes.CONTEXT_LINK_CLICKED);

        // segundo link de contexto superior (esqueci conta, esqueci senha, etc...)
        // dois botão abaixo do Login (Esqueceu Conta, Esqueceu Senha, etc...)
        view.addListener(() -> {
            model.switchToPasswordLogin();
        }, AuthenticationView.ListenerTypes.SECOND_CONTEXT_LINK_CLICKED);

        // Same opt-in payload and "TOKEN " header as the automatic opt-in for users without one.
        view.addListener(() -> {
            UserInfoResponse response = model.getUserInfoResponse();

            SponsoredUser user = new SponsoredUser();
            user.username = response.username;
            user.service = "SPONSORED";
            user.option = true;

            sessionStore.setUserOptIn("TOKEN " + response.userToken, response.username, user);
        }, AuthenticationView.ListenerTypes.OPTIN_CONFIRM_CLICK);

        view.addListener(() -> {
            model.goToPassPurchase();
        }, AuthenticationView.ListenerTypes.PASS_PURCHASE_CLICK);

        // fecha dialog e envia dados para o optin
        view.addListener(() -> {
            // Sends the opt-in before the dialog is hidden.
            model.onSponsoredOptIn();
            view.dismissSponsorOptinDialog();
        }, AuthenticationView.ListenerTypes.OPTIN_OK_CLOSED);

        view.addListener(() -> {
            model.checkFbShareButton();
        }, AuthenticationView.ListenerTypes.HAS_PERMISSION);

        // verifica a conexão antes de compartilhar no facebook
        view.addListener(() -> {
            // The connection check decides the outcome. INTERNET_CONNECTION_OK shares, and
            // INTERNET_CONNECTION_FAILURE only ends the share state.
            view.disableSponsorButtons();
            sessionStore.checkInternetConnection(model.getAppConfigValue());
        }, AuthenticationView.ListenerTypes.CLIKED_FB_SHARE);

        /*
        * Opt-in FON
         */
        view.addListener(() -> {
            view.showLoading();

            // The opt-in flag is set on the model's object before sending. If the phone or the FON
            // MAC address is missing, nothing is sent, and navigateToNextScreen hides the
            // progress.
            model.optinInfo.setOptIn(true);
            OptinInfo optinInfo = model.optinInfo;
            if (optinInfo.getPhone() != null && optinInfo.getMacAddressFon() != null) {
                sessionStore.sendOptinInfo(model.userInfoResponse, optinInfo);
            }
            else {
                navigateToNextScreen(model, view);
            }
        }, AuthenticationView.ListenerTypes.ON_FON_OPTIN_ACCEPTED);

        view.addListener(() -> {
            navigateToNextScreen(model, view);
        }, AuthenticationView.ListenerTypes.ON_FON_OPTIN_REJECTED);

        // The result is handled by SENT_TERMS_UPDATE or SEND_TERMS_FAILED, and both continue to
        // phone validation.
        view.addListener(() -> {
            // confirmou adesão aos Termos de Uso
            view.showLoading();

            // atualiza dados do usuário marcando a adesão aos termos
            AccountTermsRequest request = new AccountTermsRequest(model.userInfoResponse.username, true);
            sessionStore.updateAccountTerms(model.userInfoResponse, request);
        }, AuthenticationView.ListenerTypes.ON_TERMS_ACCEPTED);

        // Rejecting the terms still ends the account flow instead of blocking it.
        view.addListener(() -> {
            navigateToNextScreen(model, view);
        }, AuthenticationView.ListenerTypes.ON_TERMS_REJECTED);
    }
}
