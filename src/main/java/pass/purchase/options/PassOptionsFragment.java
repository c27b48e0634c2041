/*
 * Lists the passes that can be bought, one tappable card per PassType, and switches between
 * content, loading and error panels. The presenter is created in onCreate and released in
 * onDestroy, and views are bound in onCreateView. onViewCreated reads the special-offer flag from
 * the arguments and then requests pass types. The presenter pushes options one at a time through
 * addPassOption. Tapping a card opens the payment screen for that pass, and the options menu opens
 * the purchase history.
 */
package pass.purchase.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.PassType;
import br.com.bellalio.wifi.account.pass.purchase.history.PassPurchaseHistoryActivity;
import br.com.bellalio.wifi.account.pass.purchase.payment.PassPurchasePaymentActivity;
import br.com.bellalio.wifi.widget.TypeOfPassView;

public class PassOptionsFragment extends Fragment implements PassOptionsView {

    public View contentView;
    public View errorView;
    public LinearLayout typesContainer;
    public View loadingView;
    public PassOptionsPresenter presenter;
    /**
     * Kept in a field so the error panel's retry button repeats the same request as the first
     * load.
     */
    public boolean specialOffer;

    public PassOptionsFragment() {
    }

    /**
     * Stores the flag under "isSpecialOffer" in the fragment arguments, which onViewCreated reads
     * back.
     */
    public static Fragment newInstance(boolean specialOffer) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isSpecialOffer", specialOffer);

        final Fragment fragment = new PassOptionsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Each state method sets all three panels, so exactly one is visible whatever the previous
     * state was.
     */
    @Override
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Called once for each emitted PassType. Each call appends a new card after any cards already
     * in the container.
     */
    @Override
    public void addPassOption(final PassType passType) {
        final TypeOfPassView typeOfPassView = new TypeOfPassView(getContext());
        typeOfPassView.setAmountTime(passType.description);
        typeOfPassView.setPrice(passType.packagePrice);
        typeOfPassView.setSpecialOffer(passType.isSpecialOffer);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a bottom margin is set, to space the stacked cards. The dimension resource is cast
        // to whole pixels, so any fraction is dropped.
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_middle));
        typeOfPassView.setLayoutParams(layoutParams);
        // The listener captures this call's passType, so each card launches payment for its own
        // option.
        typeOfPassView.setOnClickListener(v -> {
            new Bundle().putDouble("value", passType.packagePrice);

            PassPurchasePaymentActivity.launch(getActivity(), passType);
        });
        typeOfPassView.requestLayout();

        typesContainer.addView(typeOfPassView);
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * These references are used by the state methods and setupErrorView, so this must run before
     * onViewCreated.
     */
    public final void bindViews(final View view) {
        typesContainer = view.findViewById(R.id.pass_purchase_options_container_types_of_pass);
        contentView = view.findViewById(R.id.pass_purchase_options_view_content);
        loadingView = view.findViewById(R.id.pass_purchase_options_view_loading);
        errorView = view.findViewById(R.id.pass_purchase_options_view_error);
    }

    public final void initPresenter() {
        presenter = new PassOptionsPresenterImpl();
        presenter.attachView(this);
    }

    /**
     * The presenter exists from onCreate onward, before any view callback can reach it.
     * setHasOptionsMenu makes the fragment contribute the history menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        initPresenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.pass_purchase_history, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pass_purchase_options, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    /**
     * Handles only the history item and passes every other item to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_pass_purchase_history) {
            PassPurchaseHistoryActivity.launch(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to false when the fragment has no arguments or the arguments hold no flag.
        specialOffer = getArguments() != null && getArguments().getBoolean("isSpecialOffer", false);
        setupErrorView();
        presenter.loadPassTypes(getContext(), specialOffer);
    }

    /**
     * Fills the shared empty-or-error layout with this screen's image, title, message and button
     * text. The button retries the load with the same special-offer flag.
     */
    public final void setupErrorView() {
        ((ImageView) errorView.findViewById(R.id.pass_purchase_empty_or_error_img_main)).setImageResource(R.drawable.img_pass_purchase_error);
        ((TextView) errorView.findViewById(R.id.pass_purchase_empty_or_error_txt_title)).setText(R.string.pass_purchase_options_error_title);
        ((TextView) errorView.findViewById(R.id.pass_purchase_empty_or_error_txt_message)).setText(R.string.pass_purchase_options_error_message);

        final Button button = errorView.findViewById(R.id.pass_purchase_empty_or_error_btn_action);
        button.setText(R.string.pass_purchase_options_error_button_text);
        button.setOnClickListener(view -> presenter.loadPassTypes(getContext(), specialOffer));
    }

    /**
     * Runs from onDestroy. release disposes outstanding requests and drops the presenter's view
     * reference before this field is cleared.
     */
    public final void releasePresenter() {
        presenter.release();
        presenter = null;
    }
}
