/*
 * Entry point of the pass purchase flow: without a logged-in session it restarts the app from its
 * launcher screen; otherwise it shows the pass options, or a not-connected screen when the device
 * is off the app's own network.
 */
package br.com.bellalio.wifi.account.pass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.bellalio.oiwifi.R;

import pass.connection.NotConnectedFragment;
import pass.purchase.options.PassOptionsFragment;
import app.core.SessionManager;
import app.core.WifiHelper;

public class PassPurchaseActivity extends BasePassPurchaseActivity {

    public static void launchForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PassPurchaseActivity.class), 102);
    }

    /**
     * With clearStack, NEW_TASK plus CLEAR_TASK drops every other activity in the task, so a plain
     * startActivity is used because no caller remains to receive a result; otherwise the caller
     * gets its result under request code 102, the same as launchForResult.
     */
    public static void launchWithExtras(Activity activity, boolean clearStack, boolean itExecuteOfferLaunch, boolean specialOfferRelatedLaunch, String offerId) {
        Intent intent = new Intent(activity, PassPurchaseActivity.class);
        intent.putExtra("from_deep_link", itExecuteOfferLaunch);
        intent.putExtra("special_offer", specialOfferRelatedLaunch);
        intent.putExtra("offer_id", offerId);
        if(clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, 102);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pass_purchase);

        setupToolbar();

        // Restart from the launcher activity when the session check fails
        if (!SessionManager.getInstance(this).isLoggedIn()) {
            // getLaunchIntentForPackage gives this app's main launcher intent; finishing
            // afterwards keeps back from returning to this screen.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
        } else {
            Intent intent = getIntent();
            boolean specialOfferRelatedLaunch = false;
            if (intent != null)  {
                intent.getBooleanExtra("from_deep_link", false);
                specialOfferRelatedLaunch = intent.getBooleanExtra("special_offer", false);
            }
            // After recreation the fragment manager restores the fragment it already holds, so a
            // fragment is added, and the network checked, only on a fresh start.
            if(savedInstanceState == null) {
                if(WifiHelper.isOwnNetworkConnected(this)) {
                    replaceFragment(PassOptionsFragment.newInstance(specialOfferRelatedLaunch), false, false);
                } else {
                    replaceFragment(NotConnectedFragment.newInstance(), false, false);
                }
            }
        }
    }
}
