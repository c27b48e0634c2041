/*
 * Runs a two-step card payment for one pass: the pass type arrives as a serializable extra, the
 * first-step fragment is shown on a fresh start, and when it reports confirmation through
 * PaymentFirstStepListener the last step is pushed, animated, onto the back stack. The credit card
 * widget sits outside the fragment container, so it stays visible through both steps.
 */
package br.com.bellalio.wifi.account.pass.purchase.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.PassType;
import br.com.bellalio.wifi.account.pass.BasePassPurchaseActivity;
import br.com.bellalio.wifi.widget.CreditCardView;

import pass.purchase.payment.PaymentFirstStepFragment;
import pass.purchase.payment.PaymentFirstStepListener;
import pass.purchase.payment.PaymentLastStepFragment;

public class PassPurchasePaymentActivity extends BasePassPurchaseActivity implements PaymentFirstStepListener {

    public CreditCardView creditCardView;

    public PassType passType;

    public static void launch(Activity activity, PassType passType) {
        Intent intent = new Intent(activity, PassPurchasePaymentActivity.class);
        intent.putExtra("PASS_SELECTED", passType);
        activity.startActivity(intent);
    }

    /**
     * Back first pops the last step or leaves the screen, then calls showBack on the card widget.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();

        creditCardView.showBack();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pass_purchase);

        setupToolbar();
        // bindViews must run before the first fragment is created because it reads passType from
        // the intent.
        bindViews();

        if (savedInstanceState == null) {
            replaceFragment(PaymentFirstStepFragment.newInstance(passType), false, false);
        }
    }

    @Override public void onFirstStepConfirmed() {
        replaceFragment(PaymentLastStepFragment.newInstance(passType), true, true);
    }

    public final void bindViews() {
        creditCardView = findViewById(R.id.pass_purchase_credit_card);
        creditCardView.setVisibility(View.VISIBLE);

        passType = (PassType) getIntent().getSerializableExtra("PASS_SELECTED");
    }
}
