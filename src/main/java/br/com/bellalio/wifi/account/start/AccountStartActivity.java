/*
 * Hosts the start screen of the account flow, which offers Facebook login or a link to another
 * account. onCreate initialises the Facebook SDK and creates the callback manager before building
 * the model, view and presenter, because the model registers its login callback on that manager.
 * onActivityResult then feeds login results back into the manager. When opened through
 * startForFbOffer, the screen begins a Facebook login at once. The two navigation methods open the
 * account screen with result forwarding and finish this one.
 */
package br.com.bellalio.wifi.account.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.main.AccountActivity;

import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.List;

import app.account.start.AccountStartPresenter;
import app.analytics.ConfigHelper;
import app.core.SessionManager;
import app.drawer.RefreshableScreen;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

public class AccountStartActivity extends BaseAccountActivity implements RefreshableScreen
{

    public CallbackManager callbackManager;
    public AccountStartView view;
    public AccountStartModel model;
    public AccountStartPresenter presenter;

    /**
     * Starts for result with request code 100 and the fromFbOffer flag, which makes onCreate
     * launch the Facebook login immediately.
     */
    public static void startForFbOffer(final Activity activity)
    {
        final Intent intent = new Intent(activity, AccountStartActivity.class);
        intent.putExtra("fromFbOffer", true);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * With clearCallback, FLAG_ACTIVITY_FORWARD_RESULT passes the caller's own result target on to
     * this screen, so the caller gets no result itself. Otherwise this screen is started for
     * result with code 100.
     */
    public static void start(final Activity activity, final boolean clearCallback)
    {
        final Intent intent = new Intent(activity, AccountStartActivity.class);
        if (clearCallback) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, 100);
        }
    }

    @Override
    public View getContentView()
    {
        this.model = new AccountStartModel(this.callbackManager, SessionManager.getInstance(this.getApplicationContext()));
        this.view = new AccountStartView(this);
        this.presenter = new AccountStartPresenter(this, model, this.view, ConfigHelper.getInstance(this));
        // Runs presenter.init before the view's layout is inflated for setContentView.
        this.refresh();
        return this.view.inflateView();
    }

    @Override
    public void refresh()
    {
        presenter.init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this, the Facebook login result would not reach the callback the model
        // registered on the manager.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Must come before setContentView, since getContentView hands this manager to the model.
        this.callbackManager = CallbackManager.Factory.create();
        this.setContentView(this.getContentView());
        // Only the presence of the extra is checked, not its value.
        if (this.getIntent().hasExtra("fromFbOffer")) {
            final List<String> permissions = Arrays.asList("public_profile", "email", "user_birthday", "user_friends", "user_hometown", "user_location");
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
            // The waiting state disables the login button and hides the other-account link while
            // the login runs.
            view.showWaiting();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.login_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The close item finishes the screen, and the superclass still sees the event.
        if (item.getItemId() == R.id.menu_login_close) this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.view.setupToolbarStyle();
    }

    public void goToAccountWithFbToken(final String fbToken)
    {
        Intent navigateToAccount = new Intent(this, AccountActivity.class);
        navigateToAccount.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // Marks the flow as Facebook association and passes the login token along with it.
        navigateToAccount.putExtra("xtraAccountFlow", AccountFlow.FB_ASSOCIATION);
        navigateToAccount.putExtra("FB_TOKEN_EXTRA", fbToken);
        this.startActivity(navigateToAccount);
        finish();
    }

    public void goToAccount()
    {
        Intent navigateToAccount = new Intent(this, AccountActivity.class);
        navigateToAccount.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        this.startActivity(navigateToAccount);
        finish();
    }
}
