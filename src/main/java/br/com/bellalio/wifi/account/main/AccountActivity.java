package br.com.bellalio.wifi.account.main;

import android.content.Intent;
import android.os.Bundle;

import account.presenter.AccountPresenter;
import app.analytics.ConfigHelper;
import app.core.SessionManager;
import br.com.bellalio.wifi.account.adsoptin.AdsOptinActivity;
import br.com.bellalio.wifi.account.authentication.AuthenticationActivity;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity;

/**
 * Sign-in screen: the user name (or user name and password) goes to the account back end, whose
 * user status picks the next screen. Also shows the saved account, with log out.
 */
public class AccountActivity extends BaseAccountActivity {

    public AccountModel model;
    public AccountView view;
    public AccountPresenter presenter;
    /**
     * Facebook token of the account being linked, in the FB_ASSOCIATION flow.
     */
    public String fbToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fbToken = getIntent().getStringExtra("FB_TOKEN_EXTRA");
        // Opened from the drawer or Home without a flow: a new sign-in.
        if (accountFlow == null) {
            accountFlow = AccountFlow.NEW_LOGIN;
        }

        model = new AccountModel(SessionManager.getInstance(getApplicationContext()), accountFlow);
        view = new AccountView(this, null);
        presenter = new AccountPresenter(this, model, view, ConfigHelper.getInstance(this));
        presenter.bindAll();
        setContentView(view.getRootView());
        presenter.refresh();
    }

    /**
     * Opens the screen for the way the back end authenticates this user. The next screen's result
     * comes back here and, on success (200), ends this one with the same result.
     */
    public void goToNextScreen(String username, AuthenticationEntity authentication) {
        Class<?> next;
        switch (authentication.accountFlow) {
            case SMS_LOGIN:
            case FB_ASSOCIATION_MOBILE_SMS:
                next = SmsAuthActivity.class;
                break;
            case OPTIN_LOGIN:
            case FB_ASSOCIATION_OPTIN:
                next = AdsOptinActivity.class;
                break;
            default:
                next = AuthenticationActivity.class;
                break;
        }
        Intent intent = new Intent(this, next);
        intent.putExtra("USERNAME_EXTRA", username);
        intent.putExtra("AUTHENTICATION_PARAM", authentication);
        intent.putExtra("xtraAccountFlow", authentication.accountFlow);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    /**
     * There is no hint service to ask for the phone's number: the field takes the focus and the
     * keyboard instead.
     */
    public void requestUsernameHint() {
        view.focusUsername();
    }
}
