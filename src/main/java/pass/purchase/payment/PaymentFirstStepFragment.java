/*
 * First payment step: shows the chosen pass and enables a continue button only while the front
 * side of a credit card form is valid. The form belongs to the host activity. The PassType arrives
 * through the arguments, and the host must implement PaymentFirstStepListener. A tap on continue
 * is passed to the listener only after the card passes the type and expiry checks.
 */
package pass.purchase.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.CreditCard;
import br.com.bellalio.wifi.account.domain.model.PassType;
import br.com.bellalio.wifi.widget.CreditCardView;
import br.com.bellalio.wifi.widget.TypeOfPassView;

import app.core.ExpiryDateValidator;

public class PaymentFirstStepFragment extends Fragment {

    public Button goButton;
    public PaymentFirstStepListener listener;
    public PassType passType;

    public CreditCardView creditCardView;
    public TypeOfPassView passTypeView;

    public PaymentFirstStepFragment() {
    }

    public static PaymentFirstStepFragment newInstance(PassType passType) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("PASS_SELECTED", passType);

        final PaymentFirstStepFragment fragment = new PaymentFirstStepFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public final void bindViews(View view) {
        passTypeView = view.findViewById(R.id.pass_purchase_payment_first_step_type_pass_view);
        goButton = view.findViewById(R.id.pass_purchase_payment_first_step_button_go);
        // The card form is looked up in the activity's layout, not in this fragment's view, so the
        // activity's view must already exist when onCreateView runs. The last step looks up the
        // same form there.
        creditCardView = getActivity().findViewById(R.id.pass_purchase_credit_card);
    }

    /**
     * Runs the checks in order and stops at the first failure, showing a long toast. A null card
     * type fails first, then an expiry date rejected by ExpiryDateValidator.
     */
    public final boolean isCardValid(CreditCard creditCard) {
        if (creditCard.type == null) {
            Toast.makeText(getActivity(), "Cartão não identificado. Somente são aceitos Visa, Amex, Mastercard e Diners.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!ExpiryDateValidator.isValidExpiry(creditCard.expirationDate)) {
            Toast.makeText(getActivity(), "Validade incorreta. Tente novamente.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // PaymentFirstStepListener.
        listener = (PaymentFirstStepListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        passType = (PassType) getArguments().getSerializable("PASS_SELECTED");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pass_purchase_payment_first_step, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupListeners();
        updateViews();
    }

    public final void setupListeners() {
        // The button's enabled state follows the front-side validity that the form reports while
        // the user edits.
        creditCardView.setOnFrontPreparedListener(isValid -> goButton.setEnabled(isValid));
        goButton.setOnClickListener(v -> {
            if (!isCardValid(creditCardView.getCreditCard())) {
                return;
            }

            // Shows the form's front side before the listener moves on.
            creditCardView.showFront();
            listener.onFirstStepConfirmed();
        });
    }

    public final void updateViews() {
        passTypeView.setAmountTime(passType.description);
        passTypeView.setPrice(passType.packagePrice);

        // The initial enabled state matches whatever the form already holds when the view is
        // created.
        goButton.setEnabled(creditCardView.isFormValid());
    }

}
