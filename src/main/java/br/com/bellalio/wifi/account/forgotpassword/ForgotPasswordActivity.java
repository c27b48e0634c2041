package br.com.bellalio.wifi.account.forgotpassword;

import android.content.Intent;
import android.os.Bundle;

import app.account.forgotpassword.ForgotPasswordPresenter;
import br.com.bellalio.wifi.account.authentication.AuthenticationActivity;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.registration.RegistrationActivity;
import br.com.bellalio.wifi.account.registration.RegistrationModel;

/**
 * Forgotten password: the security answer (or the CPF) gets a token that lets the user set a
 * new password; accounts recovered by SMS get the token from the SMS code instead.
 */
public class ForgotPasswordActivity extends BaseAccountActivity {

    public String username;
    public AuthenticationEntity authenticationEntity;
    public ForgotPasswordModel model;
    public ForgotPasswordView view;
    public ForgotPasswordPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("USERNAME_EXTRA");
        authenticationEntity = (AuthenticationEntity) getIntent().getSerializableExtra("AUTHENTICATION_PARAM");

        model = new ForgotPasswordModel(username, authenticationEntity);
        view = new ForgotPasswordView(this, authenticationEntity);
        presenter = new ForgotPasswordPresenter(this, model, view);
        presenter.bindAll();
        setContentView(view.getRootView());
    }

    @Override
    public void onResume() {
        super.onResume();
        view.setupToolbarStyle();
    }

    /**
     * The token authorizes the password change on the registration screen.
     */
    public void onSecretAnswerConfirmed(String token) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("REGISTRATION_TYPE", RegistrationModel.State.CHANGE_PASSWORD);
        intent.putExtra("USERNAME_EXTRA", username);
        intent.putExtra("AUTHORIZATION_EXTRA", token);
        startActivity(intent);
        finish();
    }

    /**
     * The authentication screen signs in with the SMS code and returns the token.
     */
    public void openSmsToken() {
        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.putExtra("USERNAME_EXTRA", username);
        intent.putExtra("AUTHENTICATION_PARAM", authenticationEntity);
        intent.putExtra("xtraAccountFlow", AccountFlow.SMS_TOKEN_RECOVERY);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 200 && data != null && data.hasExtra("AUTHORIZATION_EXTRA")) {
            onSecretAnswerConfirmed(data.getStringExtra("AUTHORIZATION_EXTRA"));
        }
    }
}
