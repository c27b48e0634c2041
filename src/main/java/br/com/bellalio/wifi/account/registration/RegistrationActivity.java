/*
 * Starts the account registration screen. It reads the registration type, username, optional user
 * info and optional authorization from the launching intent. It builds a RegistrationModel and a
 * RegistrationView from them and hands both to a RegistrationPresenter, which is bound before the
 * view's root is set as content. The same registration type picks the toolbar title on every
 * resume.
 */
package br.com.bellalio.wifi.account.registration;

import android.content.Intent;
import android.os.Bundle;

import app.account.registration.RegistrationPresenter;
import app.analytics.ConfigHelper;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public class RegistrationActivity extends BaseAccountActivity {

    public RegistrationModel.State registrationType;

    public RegistrationModel model;
    public RegistrationPresenter presenter;
    public RegistrationView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // This value chooses which of the three form variants the model validates and the view
        // shows, and updateTitle reads it again later.
        registrationType = (RegistrationModel.State) intent.getSerializableExtra("REGISTRATION_TYPE");
        String wifiId = intent.getStringExtra("USERNAME_EXTRA");

        // The user info is cast only when the extra is present; otherwise the view gets null, and
        // populateUserInfo then only logs an error.
        UserInfo userInfo = (intent.hasExtra("USERINFO_EXTRA")) ? (UserInfo) intent.getSerializableExtra("USERINFO_EXTRA") : null;

        // Without this extra the model gets a null authorization, so its getAuthorization falls
        // back to the stored user token.
        if (intent.hasExtra("AUTHORIZATION_EXTRA")) {
            String authorization = intent.getStringExtra("AUTHORIZATION_EXTRA");
            model = new RegistrationModel(registrationType, new SharedPreferencesWrapper(this), wifiId, authorization);

        } else {
            model = new RegistrationModel(registrationType, new SharedPreferencesWrapper(this), wifiId, null);
        }

        view = new RegistrationView(this, registrationType, userInfo);

        presenter = new RegistrationPresenter(this, model, view, ConfigHelper.getInstance(this));
        // bindAll runs only after the presenter has the model and view, and before the view's root
        // becomes the content.
        presenter.bindAll();

        setContentView(view.getRootView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on each resume rather than once in onCreate.
        updateTitle(registrationType);
    }

    public final void updateTitle(RegistrationModel.State registrationType) {

        int title;

        switch (registrationType) {
            case SHORT_REGISTRATION:
            case LONG_REGISTRATION:
                // Both registration variants share one title; only CHANGE_PASSWORD gets its own.
                title = R.string.title_complete_registration;
                break;
            case CHANGE_PASSWORD:
                title = R.string.title_change_password;
                break;
            default:
                title = R.string.title_login_fragment;
                break;
        }

        view.setToolbarTitle(title);
    }

    public void openTermsOfUse() {
        startActivity(new Intent(this, TermsOfUseActivity.class));
    }
}
