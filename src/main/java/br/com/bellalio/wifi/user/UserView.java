/*
 * View for the user screen. It binds the name and telephone texts, three buttons, and the
 * progress, success and fail layouts from fragment_user, then turns button clicks into listener
 * events. Registration clicks pass userInfo along, while logout and retry send no data. bindViews
 * must run before initViews, since initViews sets click listeners on the bound buttons.
 */
package br.com.bellalio.wifi.user;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.presenter.ViewBase;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.UserInfo;

public class UserView extends ViewBase {

	public enum ListenerTypes {
		REGISTRATION_BUTTON_CLICKED,
		LOGOUT_BUTTON_CLICKED,
		RETRY_BUTTON_CLICKED,
	}

	TextView nameView;
	TextView telephoneView;
	Button retryButton;
	Button registrationButton;
	Button logoutButton;
	FrameLayout progressLayout;
	LinearLayout successLayout;
	LinearLayout failLayout;

	/**
	 * Passed as the data of the registration event and read at click time, so the event carries
	 * whatever value it holds then.
	 */
	private UserInfo userInfo;

	protected UserView() {
		super(null);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user;
	}


	@Override
	public void bindViews(View view) {
		this.nameView = view.findViewById(R.id.user_txt_name);
		this.telephoneView = view.findViewById(R.id.user_txt_telephone);
		this.retryButton = view.findViewById(R.id.user_button_retry);
		this.registrationButton = view.findViewById(R.id.user_button_registration);
		this.logoutButton = view.findViewById(R.id.user_button_logout);
		this.progressLayout = view.findViewById(R.id.user_progress_layout);
		this.successLayout = view.findViewById(R.id.user_success_layout);
		this.failLayout = view.findViewById(R.id.user_fail_layout);
	}

	@Override
	public void initViews() {

		// Each click only notifies listeners through ViewBase; the screen change itself is left to
		// whoever listens.
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyListeners(ListenerTypes.LOGOUT_BUTTON_CLICKED);
			}
		});

		registrationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notifyListenersWithData(ListenerTypes.REGISTRATION_BUTTON_CLICKED, userInfo);
			}
		});

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyListeners(ListenerTypes.RETRY_BUTTON_CLICKED);
			}
		});
	}


}
