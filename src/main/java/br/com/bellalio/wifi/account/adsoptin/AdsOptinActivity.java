/*
 * Offers an ads opt-in choice during account flows. onCreate reads the username, authentication
 * entity and account flow from intent extras, sets up the toolbar, and then binds three buttons
 * with ButterKnife. Learn more opens OfferActivity. Opt-in and pass purchase both go to
 * SmsAuthActivity and differ only in how the flow is rewritten; this activity then finishes.
 */
package br.com.bellalio.wifi.account.adsoptin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.offer.OfferActivity;
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.font.ToolbarUtils;

public class AdsOptinActivity extends BaseAccountActivity {
    public Toolbar toolbar;
    public String username;
    public AuthenticationEntity authentication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            username = extras.getString("USERNAME_EXTRA");
            authentication = (AuthenticationEntity) extras.getSerializable("AUTHENTICATION_PARAM");
            accountFlow = (AccountFlow) extras.getSerializable("xtraAccountFlow");
        }

        setContentView(R.layout.activity_sponsor_elegible);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ToolbarUtils.applyTranslucentStatusBar(this, toolbar);

        // Binding comes after setContentView so the button ids exist in the view hierarchy when
        // they are looked up.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.dialog_sponsor_eligible_button_secondary)
    public void onLearnMoreClicked() {
        OfferActivity.launch(this);
    }

    @OnClick(R.id.dialog_sponsor_eligible_button_action)
    public void onOptinClicked() {
        launchSmsAuth(false);
    }

    @OnClick(R.id.dialog_sponsor_eligible_button_pass_purchase)
    public void onPassPurchaseClicked() {
        launchSmsAuth(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title is applied again each time the screen returns to the
        // foreground.
        ToolbarUtils.setToolbarTitle(this, toolbar, getTitle().toString());
    }

    public final void launchSmsAuth(boolean passPurchase) {
        Intent it = new Intent(this, SmsAuthActivity.class);
        // FORWARD_RESULT hands any result SmsAuthActivity sets to this activity's caller, which
        // matters because this activity finishes right after starting it.
        it.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        it.putExtra("USERNAME_EXTRA", username);
        it.putExtra("AUTHENTICATION_PARAM", authentication);
        // Only the two opt-in flows are rewritten; for example, OPTIN_LOGIN with passPurchase true
        // becomes PASS_PURCHASE_LOGIN. Any other flow is forwarded unchanged.
        switch (accountFlow) {
            case FB_ASSOCIATION_OPTIN:
                accountFlow = passPurchase ? AccountFlow.FB_ASSOCIATION_PASS_PURCHASE : AccountFlow.FB_ASSOCIATION_SPONSORED;
                break;
            case OPTIN_LOGIN:
                accountFlow = passPurchase ? AccountFlow.PASS_PURCHASE_LOGIN : AccountFlow.SPONSORED_LOGIN;
                break;
        }
        it.putExtra("xtraAccountFlow", accountFlow);
        startActivity(it);
        finish();
    }
}
