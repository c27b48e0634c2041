package br.com.bellalio.wifi.account.forgotpassword;

import app.presenter.ModelBase;
import br.com.bellalio.wifi.account.domain.model.Answer;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.domain.model.ConfirmAnswerRequest;

/**
 * Checks the answer form for the way the account recovers its password (security question, CPF
 * or SMS) before it is sent.
 */
public class ForgotPasswordModel extends ModelBase {

    public enum ListenerTypes {
        SEND_ANSWER,
        GOT_EMPTY_ANSWER,
        GOT_EMPTY_CPF,
        USE_SMS_TOKEN
    }

    public String login;
    public AuthenticationEntity authenticationEntity;

    public ForgotPasswordModel(String login, AuthenticationEntity authenticationEntity) {
        this.login = login;
        this.authenticationEntity = authenticationEntity;
    }

    public String getLogin() {
        return login;
    }

    /**
     * How the account recovers its password: one of AuthenticationEntity.RECOVER_PASSWORD_*.
     */
    public String getLoginType() {
        return authenticationEntity != null ? authenticationEntity.getRecoverPassword() : null;
    }

    /**
     * The authorization of the answer check: the recovery kind and the login.
     */
    public String getAccountType(String login, String loginType) {
        return (loginType == null ? AuthenticationEntity.RECOVER_PASSWORD_QUESTION : loginType) + " " + login;
    }

    public void sendAnswer(Answer answer) {
        String loginType = getLoginType();
        if (AuthenticationEntity.RECOVER_PASSWORD_SMS.equals(loginType)) {
            notifyListeners(ListenerTypes.USE_SMS_TOKEN);
        } else if (AuthenticationEntity.RECOVER_PASSWORD_CPF.equals(loginType)) {
            if (isEmpty(answer.getCpf())) {
                notifyListeners(ListenerTypes.GOT_EMPTY_CPF);
            } else {
                notifyListenersWithData(ListenerTypes.SEND_ANSWER, new ConfirmAnswerRequest(answer.getAnswer(), answer.getCpf()));
            }
        } else if (isEmpty(answer.getAnswer())) {
            notifyListeners(ListenerTypes.GOT_EMPTY_ANSWER);
        } else {
            notifyListenersWithData(ListenerTypes.SEND_ANSWER, new ConfirmAnswerRequest(answer.getAnswer(), answer.getCpf()));
        }
    }

    private boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
