/*
 * Final payment step: enables the pay button from the card form's back-side validity, sends the
 * payment through PaymentPresenter and reacts to the result. A blocking progress dialog covers the
 * request, and an error shows a dismissible alert. Success resets the advertising state, finishes
 * the activity and opens the success screen. The presenter lives from onCreate to onDestroy, and
 * the pass comes from the arguments set by newInstance.
 */
package pass.purchase.payment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.PassType;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrder;
import br.com.bellalio.wifi.account.pass.purchase.success.PassPurchaseSuccessActivity;
import br.com.bellalio.wifi.widget.CreditCardView;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdvertisingManager;

public class PaymentLastStepFragment extends Fragment implements PaymentView {

    public Button goButton;
    public CreditCardView creditCardView;
    public PassType passType;
    public PaymentPresenter presenter;
    public ProgressDialog progressDialog;

    public PaymentLastStepFragment() {
    }

    public static PaymentLastStepFragment newInstance(PassType passType) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("PASS_SELECTED", passType);

        final PaymentLastStepFragment fragment = new PaymentLastStepFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void hideLoading() {
        // The field is null before the first showLoading, hence the check. releasePresenter also
        // calls this to close a dialog that is still open at destroy.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // The dialog is indeterminate and cannot be cancelled, so the user cannot dismiss it while
        // the payment is in flight.
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.pass_purchase_payment_msg_sending_payment), true, false);
    }

    @Override
    public void showPaymentError() {
        // The alert is shown only while the activity is not finishing.
        if (!getActivity().isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.pass_purchase_payment_title_payment_error);
            builder.setMessage(R.string.pass_purchase_payment_msg_payment_error);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.pass_purchase_payment_btn_ok, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }
    }

    @Override
    public void onPaymentSuccess(PurchaseOrder purchaseOrder) {
        // Resets the advertising singleton and clears its cache once a payment is confirmed.
        AdvertisingManager.getInstance().onReset();
        AdvertisingManager.getInstance().clearCache();

        getActivity().finish();
        // finish only requests that the activity end, so getActivity still returns it here for the
        // launch.
        PassPurchaseSuccessActivity.launch(getActivity(), passType, purchaseOrder);
    }

    public final void bindViews(View view) {
        goButton = view.findViewById(R.id.pass_purchase_payment_last_step_button_go);
        // The card form is taken from the activity's layout, the same one the first step filled
        // in.
        creditCardView = getActivity().findViewById(R.id.pass_purchase_credit_card);
    }

    public final void initPresenter() {
        presenter = new PaymentPresenterImpl();
        presenter.attachView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pass_purchase_payment_last_step, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupListeners();
        bindPassType();
    }

    public final void setupListeners() {
        creditCardView.setOnBackPreparedListener(isValid -> goButton.setEnabled(isValid));
        // The card is read at click time, so the latest form content is sent.
        goButton.setOnClickListener(v -> presenter.pay(getContext(), passType, creditCardView.getCreditCard()));
    }

    public final void bindPassType() {
        passType = (PassType) getArguments().getSerializable("PASS_SELECTED");
        // The pass is read once the view exists. The button starts enabled only if the CVV is
        // already valid.
        goButton.setEnabled(creditCardView.isCvvValid());
    }

    /**
     * detachView disposes the pending payment so no callback reaches this fragment after destroy.
     * Any open progress dialog is then closed.
     */
    public final void releasePresenter() {
        presenter.detachView(this);
        presenter = null;
        hideLoading();
    }

}
