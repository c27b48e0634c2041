/*
 * Builds the wizard's login page. Its button finishes the wizard through the WizardPagesImpl done
 * handler, which either closes the wizard or opens the account start screen. Its link opens the
 * offer screen.
 */
package app.wizard.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.offer.OfferActivity;

import app.wizard.WizardPageLifecycle;
import app.wizard.WizardPages;
import app.wizard.WizardPagesImpl;

public class WizardLoginFragment extends Fragment implements WizardPageLifecycle {

	/**
	 * Each fragment owns its own WizardPagesImpl; that class has no fields, so separate instances
	 * behave alike.
	 */
	public final WizardPages controller = new WizardPagesImpl();
	public Button loginButton;
	public TextView loginLink;

	public WizardLoginFragment() {
		// empty ctor
	}

	public static WizardLoginFragment newInstance() {
		return new WizardLoginFragment();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout parameters are not applied against
		// the container.
		View view = inflater.inflate(R.layout.fragment_wizard_login_oi, null);
		loginButton = view.findViewById(R.id.fragment_wizard_login_oi_button);
		loginLink = view.findViewById(R.id.wizard_login_oi_link);
		// getActivity() is taken when the view is created and used later when the button is
		// clicked.
		loginButton.setOnClickListener(controller.getDoneListener(getActivity()));
		loginLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfferActivity.launch(getActivity());
			}
		});
		return view;
	}

	@Override
	public void onPageShown() {

	}

	@Override
	public void onPageHidden() {

	}
}
