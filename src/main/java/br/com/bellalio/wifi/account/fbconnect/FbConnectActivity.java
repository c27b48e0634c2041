package br.com.bellalio.wifi.account.fbconnect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.account.fbconnect.FbConnectPresenter;
import app.analytics.ConfigHelper;
import app.core.SessionManager;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.model.FacebookUser;

/**
 * The Facebook user is already linked to an account: confirm signing in with that account, or
 * unlink it.
 */
public class FbConnectActivity extends BaseAccountActivity {

    public FbConnectModel model;
    public FbConnectView view;
    public FbConnectPresenter presenter;

    public static void start(Activity activity, FacebookUser user) {
        Intent intent = new Intent(activity, FbConnectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("FB_USER_EXTRA", user);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookUser user = (FacebookUser) getIntent().getSerializableExtra("FB_USER_EXTRA");
        model = new FbConnectModel(user, SessionManager.getInstance(getApplicationContext()));
        view = new FbConnectView(this);
        presenter = new FbConnectPresenter(model, view, this, ConfigHelper.getInstance(this));
        presenter.bindAll();
        setContentView(view.getRootView());
    }

    @Override
    public void onResume() {
        super.onResume();
        view.setupToolbarStyle();
    }
}
