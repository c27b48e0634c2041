/*
 * Connects the secret-answer step of password recovery to AccountService. A click on the action
 * button shows loading and hands the Answer to the model. The model raises SEND_ANSWER with a
 * request, which is forwarded to validateSecretAnswer, or reports an empty answer or CPF, or asks
 * for the SMS token route. AccountService replies with a confirmation, an error or a wrong answer.
 * Each reply hides loading, then either passes the secret token to the activity or shows a dialog.
 */
package app.account.forgotpassword;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.Answer;
import br.com.bellalio.wifi.account.domain.model.ConfirmAnswerRequest;
import br.com.bellalio.wifi.account.forgotpassword.ForgotPasswordActivity;
import br.com.bellalio.wifi.account.forgotpassword.ForgotPasswordModel;
import br.com.bellalio.wifi.account.forgotpassword.ForgotPasswordView;
import br.com.bellalio.wifi.http.BaseServiceWrapper;

import app.listeners.ActionListener;
import app.listeners.ValueListener;
import app.network.client.AccountService;
import app.presenter.PresenterBase;

public class ForgotPasswordPresenter extends PresenterBase<ForgotPasswordModel, ForgotPasswordView> {

    public ForgotPasswordActivity activity;
    public AccountService accountService;

    public ForgotPasswordPresenter(ForgotPasswordActivity activity, ForgotPasswordModel model, ForgotPasswordView view) {
        super(model, view);
        this.activity = activity;
        // A singleton service obtained with the application context. The listeners added in
        // onPostBind are registered on this shared instance.
        this.accountService = AccountService.getInstance(activity.getApplicationContext());
    }

    @Override
    public void onPostBind(ForgotPasswordModel forgotPasswordModel, ForgotPasswordView forgotPasswordView) {
        super.onPostBind(forgotPasswordModel, forgotPasswordView);

        /*********************
         * Listeners do AccountService
         *********************/
        this.accountService.addListener(new ValueListener<String>() {
            @Override
            public void accept(String secretToken) {
                forgotPasswordView.hideLoading();
                // The secret token from the confirmation is handed to the activity, which handles
                // the next step.
                activity.onSecretAnswerConfirmed(secretToken);
            }
        }, BaseServiceWrapper.ListenerTypes.SECRET_ANSWER_CONFIRMED);
        this.accountService.addListener(new ActionListener() {
            @Override
            public void invoke() {
                forgotPasswordView.hideLoading();
                // A service error and a wrong answer lead to different messages, so the user can
                // tell a failed request from an incorrect answer.
                forgotPasswordView.showDefaultDialog(activity.getResources().getString(R.string.fgt_pass_generic_error));
            }
        }, BaseServiceWrapper.ListenerTypes.SECRET_ANSWER_CONFIRM_ERROR);
        this.accountService.addListener(new ActionListener() {
            @Override
            public void invoke() {
                forgotPasswordView.hideLoading();
                forgotPasswordView.showDefaultDialog(activity.getResources().getString(R.string.fgt_pass_wrong_answer));
            }
        }, BaseServiceWrapper.ListenerTypes.SECRET_ANSWER_INCORRECT);
    }

    @Override
    public void bindContent(ForgotPasswordModel forgotPasswordModel, ForgotPasswordView forgotPasswordView) {
        forgotPasswordModel.addListener(new ValueListener<ConfirmAnswerRequest>() {
            @Override
            public void accept(ConfirmAnswerRequest confirmAnswerRequest) {
                // The account type is derived from the model's login and login type. The login is
                // then sent again as its own argument, together with the request raised by the
                // model.
                accountService.validateSecretAnswer(
                        forgotPasswordModel.getAccountType(forgotPasswordModel.getLogin(), forgotPasswordModel.getLoginType()),
                        forgotPasswordModel.getLogin(), confirmAnswerRequest);
            }
        }, ForgotPasswordModel.ListenerTypes.SEND_ANSWER);
        forgotPasswordModel.addListener(new ActionListener() {
            @Override
            public void invoke() {
                forgotPasswordView.hideLoading();
                // Validation failures come from the model before any request is sent, so only the
                // loading shown by the click handler has to be cleared.
                forgotPasswordView.showDefaultDialog(activity.getResources().getString(R.string.fgt_pass_empty_answer));
            }
        }, ForgotPasswordModel.ListenerTypes.GOT_EMPTY_ANSWER);
        forgotPasswordModel.addListener(new ActionListener() {
            @Override
            public void invoke() {
                forgotPasswordView.hideLoading();
                forgotPasswordView.showDefaultDialog(activity.getResources().getString(R.string.fgt_pass_empty_cpf));
            }
        }, ForgotPasswordModel.ListenerTypes.GOT_EMPTY_CPF);
        forgotPasswordModel.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // This path leaves loading as it is and hands control to the activity's SMS token
                // screen.
                activity.openSmsToken();
            }
        }, ForgotPasswordModel.ListenerTypes.USE_SMS_TOKEN);
    }

    @Override
    public void bindActions(ForgotPasswordModel forgotPasswordModel, ForgotPasswordView forgotPasswordView) {
        forgotPasswordView.addListener(new ValueListener<Answer>() {
            @Override
            public void accept(Answer answer) {
                // showLoading runs before sendAnswer so that validation failures and service
                // replies each have an indicator to hide.
                forgotPasswordView.showLoading();
                forgotPasswordModel.sendAnswer(answer);
            }
        }, ForgotPasswordView.ListenerTypes.ACTION_BUTTON_CLICK);
    }
}
