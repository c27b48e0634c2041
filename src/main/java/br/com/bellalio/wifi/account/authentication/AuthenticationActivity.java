/*
 * Hosts the authentication screen: onCreate reads the username, the AuthenticationEntity and an
 * optional SMS code from the launching intent, builds the AuthenticationModel and
 * AuthenticationView, joins them in an AuthenticationPresenter and shows the view. The model and
 * view must exist before the presenter is built, and the SDK initializer runs before any of them.
 * From here the user is sent to the SMS, forgot-password, Facebook-success or pass-purchase
 * screens. onAccountFlowDone turns the finished AccountFlow into a result for the caller and
 * closes the screen, with result code 200 used both on back and on completion.
 */
package br.com.bellalio.wifi.account.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.fbsuccess.FbSuccessActivity;
import br.com.bellalio.wifi.account.forgotpassword.ForgotPasswordActivity;
import br.com.bellalio.wifi.account.pass.PassPurchaseActivity;
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity;

import app.authentication.AuthenticationPresenter;
import app.core.ConfigWrapper;
import app.core.SessionManager;
import app.analytics.ConfigHelper;

import vendor.facebook.SdkInitializer;

public class AuthenticationActivity extends BaseAccountActivity {

    public AuthenticationView view;
    public AuthenticationModel model;
    public AuthenticationPresenter presenter;
    public String username;
    public AuthenticationEntity authenticationEntity;
    public boolean redirectToRegister;
    public boolean linkingFacebookAccount;

    /**
     * Opens the SMS screen with request code 100 so the code it returns comes back through
     * onActivityResult; IS_LINKING_FACEBOOK_ACCOUNT is added only when linking, so its absence
     * means not linking.
     */
    public void navigateToSmsAuth() {
        Intent intent = new Intent(this, SmsAuthActivity.class);
        intent.putExtra("USERNAME_EXTRA", username);
        intent.putExtra("AUTHENTICATION_PARAM", authenticationEntity);
        intent.putExtra("AUTHENTICATION_TYPE", "SMS_TYPE");
        intent.putExtra("REDIRECT_TO_REGISTER", redirectToRegister);
        intent.putExtra("IS_RESENDING_SMS", true);

        if (linkingFacebookAccount) {
            intent.putExtra("IS_LINKING_FACEBOOK_ACCOUNT", true);
        }

        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the SMS screen: the input is filled and submitted only for an OK result
        // that carries AUTHENTICATION_SMS_CODE. Request 125 re-applies the model's flow settings,
        // which also sends CHANGED_FLOW.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("AUTHENTICATION_SMS_CODE")) {
                view.setInputText(data.getStringExtra("AUTHENTICATION_SMS_CODE"));
                view.submitIfNotEmpty();
            }
        } else if (requestCode == 125) {
            model.updateFlowSettings();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports result code 200 to the caller, the same code the completion paths set.
        setResult(200);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SdkInitializer.isInitialized()) {
            SdkInitializer.initialize(getApplicationContext());
        }

        // The entity is dereferenced right away and handed to both model and view, so the
        // launching intent must carry AUTHENTICATION_PARAM.
        authenticationEntity = (AuthenticationEntity) getIntent().getSerializableExtra("AUTHENTICATION_PARAM");
        String smsCode = getIntent().getStringExtra("AUTHENTICATION_SMS_CODE");
        username = getIntent().getStringExtra("USERNAME_EXTRA");
        getIntent().getStringExtra("AUTHENTICATION_TYPE");
        authenticationEntity.getInputType();

        // accountFlow is the inherited field and becomes the model's starting flow.
        model = new AuthenticationModel(SessionManager.getInstance(getApplicationContext()), authenticationEntity, accountFlow, ConfigWrapper.getInstance());
        view = new AuthenticationView(this, username, authenticationEntity);

        // A non-empty SMS code from the intent pre-fills the input before the presenter is created
        // and bound.
        if (smsCode != null && !"".equals(smsCode)) {
            view.setInputText(smsCode);
        }

        presenter = new AuthenticationPresenter(this, model, view, ConfigHelper.getInstance(this));
        presenter.bindAll();
        setContentView(view.getRootView());
    }

    @Override
    public void onResume() {
        super.onResume();

        view.setToolbarTitle(getString(R.string.authentication_activity_title));
    }

    public void onAccountFlowDone(AccountFlow accountFlow, String header) {
        this.accountFlow = accountFlow;

        // For example, FB_ASSOCIATION_PASS_PURCHASE starts the Facebook success screen and then
        // the pass purchase screen, while SMS_TOKEN_RECOVERY returns the authorization header to
        // the caller in AUTHORIZATION_EXTRA instead of opening a screen.
        switch (accountFlow) {
            case SMS_TOKEN_RECOVERY:
                Intent intent = new Intent();
                intent.putExtra("AUTHORIZATION_EXTRA", header);
                setResult(200, intent);
                break;

            case FB_ASSOCIATION_CPF:
                navigateToFbSuccess();
                break;

            case FB_ASSOCIATION_PASSWORD:
                navigateToFbSuccess();
                break;

            case FB_ASSOCIATION_MOBILE_PASSWORD:
                navigateToFbSuccess();
                break;

            case FB_ASSOCIATION_MOBILE_SMS:
                navigateToFbSuccess();
                break;

            case FB_ASSOCIATION_SPONSORED:
                navigateToFbSuccess();
                break;

            case PASS_PURCHASE_LOGIN:
                navigateToPassPurchase();
                break;

            case FB_ASSOCIATION_PASS_PURCHASE:
                navigateToFbSuccess();
                navigateToPassPurchase();
                break;

            default:
                setResult(200);
                break;

        }

        // Every flow ends this screen, including the pass purchase paths that already called
        // finish in navigateToPassPurchase.
        finish();
    }

    public final void navigateToFbSuccess() {
        Intent intent = new Intent(this, FbSuccessActivity.class);
        // Result 200 is set before the success screen starts, so the caller receives it when this
        // activity finishes.
        setResult(200);
        startActivity(intent);
    }

    public void navigateToForgotPassword() {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        intent.putExtra("USERNAME_EXTRA", username);
        intent.putExtra("AUTHENTICATION_PARAM", authenticationEntity);
        startActivity(intent);
    }

    public void navigateToPassPurchase() {
        finish();
        PassPurchaseActivity.launchForResult(this);
    }
}
