/*
 * Shows the receipt of a completed pass purchase from two serializable extras, a PassType and a
 * PurchaseOrder: price and duration label, card with the last four characters of its hash,
 * transaction id, and start and expiration date and time. The pass starts at the order's response
 * date and expires at that date plus the pass duration. It also resets the advertising manager,
 * offers a button to the purchase history, and has a close menu item that acts like back.
 */
package br.com.bellalio.wifi.account.pass.purchase.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.PassType;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrder;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderPayment;
import br.com.bellalio.wifi.account.pass.purchase.history.PassPurchaseHistoryActivity;
import br.com.bellalio.wifi.widget.TypeOfPassView;

import app.ads.AdvertisingManager;
import app.core.DateFormatter;
import app.core.font.ToolbarUtils;

public class PassPurchaseSuccessActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public PassType passType;
    public PurchaseOrder purchaseOrder;

    public TypeOfPassView typeOfPassView;
    public TextView cardText;
    public TextView nsuText;
    public TextView startDateText;
    public TextView startTimeText;
    public TextView expirationDateText;
    public TextView expirationTimeText;
    public Button historyButton;

    public static void launch(Activity activity, PassType passType, PurchaseOrder purchaseOrder) {
        Intent intent = new Intent(activity, PassPurchaseSuccessActivity.class);
        intent.putExtra("PASS_SELECTED", passType);
        intent.putExtra("PURCHASE_ORDER", purchaseOrder);
        activity.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pass_purchase_success);

        // bindViews must come first because setupActionBar, setupHistoryButton and bindData all
        // use the fields it fills.
        bindViews();
        setupActionBar();
        setupHistoryButton();

        bindData();
        initTracker();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pass_purchase_success, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_pass_purchase_success_close) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onResume() {
        super.onResume();

        ToolbarUtils.setToolbarTitle(this, toolbar, getTitle().toString());
    }

    public final void bindViews() {
        historyButton = findViewById(R.id.pass_purchase_success_button_history);
        toolbar = findViewById(R.id.toolbar);
        typeOfPassView = findViewById(R.id.pass_purchase_success_tpv_type_pass);
        cardText = findViewById(R.id.pass_purchase_success_txt_card);
        nsuText = findViewById(R.id.pass_purchase_success_txt_nsu);
        startDateText = findViewById(R.id.pass_purchase_success_txt_start_date);
        startTimeText = findViewById(R.id.pass_purchase_success_txt_start_time);
        expirationDateText = findViewById(R.id.pass_purchase_success_txt_expiration_date);
        expirationTimeText = findViewById(R.id.pass_purchase_success_txt_expiration_time);
    }

    /**
     * No up arrow is enabled here, unlike the other purchase screens; the close menu item is the
     * way out.
     */
    public void setupActionBar() {
        setSupportActionBar(toolbar);
        ToolbarUtils.applyTranslucentStatusBar(this, toolbar);
    }

    public final void bindData() {
        Intent intent = getIntent();
        passType = (PassType) intent.getSerializableExtra("PASS_SELECTED");
        purchaseOrder = (PurchaseOrder) intent.getSerializableExtra("PURCHASE_ORDER");

        typeOfPassView.setPrice(passType.packagePrice);
        typeOfPassView.setAmountTime(passType.description);

        PurchaseOrderPayment payment = purchaseOrder.payment;

        // Prints the card field, a space and the last four characters of cardHash, so a hash
        // ending in 1234 gives the card followed by " 1234"; cardHash needs at least four
        // characters or substring throws.
        cardText.setText(payment.card + " " + payment.cardHash.substring(payment.cardHash.length() - 4));
        nsuText.setText(String.valueOf(payment.transactionId));

        startDateText.setText(DateFormatter.format(purchaseOrder.responseDate, "dd MMM"));
        // Both time texts use hours and minutes with literal h and m suffixes, for example 14h
        // 05m, and the dates use day plus short month name.
        startTimeText.setText(DateFormatter.format(purchaseOrder.responseDate, "HH'h' mm'm'"));

        // Expiration is responseDate plus duration, so both must be in the unit DateFormatter
        // expects; with milliseconds, a one-day pass would add 86,400,000.
        expirationDateText.setText(DateFormatter.format(purchaseOrder.responseDate + passType.duration, "dd MMM"));
        expirationTimeText.setText(DateFormatter.format(purchaseOrder.responseDate + passType.duration, "HH'h' mm'm'"));

        Bundle payload = new Bundle();
        payload.putDouble("value", passType.packagePrice);
    }

    /**
     * Clears the shared advertising manager's cache and then calls onReset on it, once per
     * creation, after the receipt is bound.
     */
    public final void initTracker() {
        AdvertisingManager advertisingManager = AdvertisingManager.getInstance();
        advertisingManager.clearCache();
        advertisingManager.onReset();
    }

    public final void setupHistoryButton() {
        historyButton.setOnClickListener(view -> PassPurchaseHistoryActivity.launch(this));
    }
}
