/*
 * Home actions that leave the home screen or change account state. They open the account screens,
 * the browser and renewal, tell the activity about auth events and clear stored login data. They
 * rely on the activity, context and analytics listener held by FlavorAction. When the activity
 * does not implement AuthEventListener, or no app can handle the browser intent, the failure is
 * caught: the first is logged, the second is shown in an alert.
 */
package app.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.account.start.AccountStartActivity;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.home.HomeModel;
import br.com.bellalio.wifi.renewal.RenewalActivity;
import br.com.bellalio.wifi.util.Constants;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.analytics.AnalyticsApi;
import mubi.logging.LogHelper;
import app.ui.dialog.DialogHelper;

public class HomeFlavorAction extends FlavorAction {
    public HomeFlavorAction(HomeFragment homeFragment, HomeModel model, AnalyticsApi listener) {
        super(homeFragment, model, listener);
    }

    public void openAccount() {
        Intent goToAccount = new Intent(this.context, AccountActivity.class);
        // Started for a result with request code 100; overridePendingTransition right after makes
        // the slide animation apply to this start.
        this.activity.startActivityForResult(goToAccount, 100);
        this.activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    public void openAccountStart() {
        AccountStartActivity.start(this.homeFragment.getActivity(), false);
    }

    public void openBrowser() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Constants.HOME_URI);
            // FLAG_ACTIVITY_NEW_TASK lets the start go through the plain context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            // With no app to handle the VIEW intent, the user gets an alert dialog instead of a
            // crash.
            DialogHelper.showAlert(this.activity, "Atenção", "Não foi possível abrir seu navegador padrão.", "OK", true, null);
            e1.printStackTrace();
        }
    }

    public void notifyAuthListener() {
        try {
            ((AuthEventListener) this.activity).onAuthEvent();
        } catch (ClassCastException e1) {
            LogHelper.error("FlavorAction", " That's not an AuthEventListener implementation");
        }
    }

    public void clearCredentials() {
        SharedPreferencesWrapper pref = new SharedPreferencesWrapper(this.activity.getApplicationContext());
        // Removes the Facebook-login flag, the username and the user token; other stored
        // preferences stay.
        pref.removePreference(SharedPreferencesWrapper.mobiwifiPreference.LOGGED_IN_FROM_FB);
        pref.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME);
        pref.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USER_TOKEN);
    }

    public void reopenAccountStart() {
        openAccountStart();
    }

    public void openRenewal() {
        // The click is tracked before the renewal screen starts.
        this.listener.track(AnalyticsEvents.Events.SP_AUTH_BUTTON_CLICK);
        RenewalActivity.RenewalActivityStarter.start(this.activity);
    }
}
