/*
 * Runs the registration screen by passing events between the view, the model and the account
 * service. A submit from the view shows progress and asks the model to validate the request. The
 * model answers with a valid, empty-fields or too-short event, and a valid request goes to the
 * account service. The service's completion goes back to the model. Its REGISTRATION_COMPLETED or
 * FINISHED_RELOAD_USER_DATA event ends in a success toast, a result code and finishing the
 * activity. Any of three service failures shows a generic error dialog.
 */
package app.account.registration;

import android.widget.Toast;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.RegistrationRequest;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.registration.RegistrationActivity;
import br.com.bellalio.wifi.account.registration.RegistrationModel;
import br.com.bellalio.wifi.account.registration.RegistrationView;
import br.com.bellalio.wifi.http.BaseServiceWrapper;

import app.listeners.ValueListener;
import app.presenter.PresenterBase;
import app.network.client.AccountService;
import app.analytics.AnalyticsApi;

public class RegistrationPresenter extends PresenterBase<RegistrationModel, RegistrationView> {
	/**
	 * Fetched with the application context rather than the activity; its events are wired in
	 * bindServiceListeners.
	 */
	public AccountService accountService;
	public RegistrationActivity activity;
    public AnalyticsApi registrationData;
    /**
     * Same view the base class receives, kept here so showSuccessAndFinish and showGenericError
     * can reach it outside the bind methods.
     */
    public RegistrationView registrationView;

	public RegistrationPresenter(RegistrationActivity activity, RegistrationModel model, RegistrationView view, AnalyticsApi registrationData) {
		super(model, view);
        registrationView = view;
		accountService = AccountService.getInstance(activity.getApplicationContext());
		this.activity = activity;
        this.registrationData = registrationData;
	}

	@Override
	public void bindView(RegistrationModel model, RegistrationView view) {
		super.bindView(model, view);
		view.applyRegistrationType(registrationData);
	}

	@Override
	public void bindServiceListeners(RegistrationModel model, RegistrationView view) {
		super.bindServiceListeners(model, view);
		// Service success does not finish the screen itself; it is handed to the model, and only
		// the model's REGISTRATION_COMPLETED or FINISHED_RELOAD_USER_DATA events lead to success.
		accountService.addListener(model::proceedAfterSubmit, BaseServiceWrapper.ListenerTypes.REGISTRATION_COMPLETED);
		// A registration failure and both user-info failures all end in the same generic error
		// dialog.
		accountService.addListener(() -> onRegistrationFailed(this), BaseServiceWrapper.ListenerTypes.REGISTRATION_FAIL);
		accountService.addListener((ValueListener<UserInfoResponse>) (UserInfoResponse userInfoResponse) -> {
			model.handleUserInfoResponse(activity, userInfoResponse);
		}, BaseServiceWrapper.ListenerTypes.GOT_USER_INFO);
		accountService.addListener(() -> onRegistrationFailed(this), BaseServiceWrapper.ListenerTypes.GET_USER_INFO_FAIL);
		accountService.addListener(() -> onRegistrationFailed(this), BaseServiceWrapper.ListenerTypes.GET_USER_INFO_UNAUTHORIZED);
	}

	@Override
	public void bindModelListeners(RegistrationModel model, RegistrationView view) {
		model.addListener((ValueListener<RegistrationRequest>) (RegistrationRequest registration) -> {
			view.hideProgress();
			// Registers with the authorization and username held by the model plus the request
			// that passed validation.
			accountService.registerUser(model.getAuthorization(), model.getUsername(), registration);
		}, RegistrationModel.ListenerTypes.VALID_REGISTRATION);

		model.addListener(() -> {
			view.hideProgress();
			view.showDefaultDialog(activity.getResources().getString(R.string.registration_empty_fields));
		}, RegistrationModel.ListenerTypes.NOT_VALID_REGISTRATION);

		model.addListener(() -> {
			view.hideProgress();
			// The value is only formatted into the dialog text; no length is checked here.
			int minimumCharacters = 6;
			view.showDefaultDialog(activity.getResources().getString(R.string.registration_minimum_characters, String.valueOf(minimumCharacters)));
		}, RegistrationModel.ListenerTypes.REQUIRED_MINIMUM_CHARACTERS);

		// Uses the same authorization and username as registration; the result returns through
		// GOT_USER_INFO or the two user-info failure listeners.
		model.addListener(() -> accountService.getUserInfo(model.getAuthorization(), model.getUsername()), RegistrationModel.ListenerTypes.RELOAD_USER_DATA);

		model.addListener(() -> onRegistrationSucceeded(this), RegistrationModel.ListenerTypes.REGISTRATION_COMPLETED);
		model.addListener(() -> onRegistrationSucceeded(this), RegistrationModel.ListenerTypes.FINISHED_RELOAD_USER_DATA);
	}

	@Override
	public void bindViewListeners(RegistrationModel model, RegistrationView view) {
		view.addListener((ValueListener<RegistrationRequest>) (RegistrationRequest registration) -> {
			view.showProgress();
			// Each of the model's validation listeners hides this progress again.
			model.validateRequest(registration);
		}, RegistrationView.ListenerTypes.SENT_REGISTRATION);
		view.addListener(() -> activity.openTermsOfUse(), RegistrationView.ListenerTypes.TOU_LINK_CLICKED);
	}

	/**
	 * Static helpers that take the presenter explicitly; the listeners pass this.
	 */
	public static void onRegistrationFailed(RegistrationPresenter presenter) {
		presenter.showGenericError();
	}

	public static void onRegistrationSucceeded(RegistrationPresenter presenter) {
		presenter.showSuccessAndFinish();
	}

	public final void showSuccessAndFinish() {
        registrationView.hideProgress();
		Toast.makeText(activity, R.string.registration_success, Toast.LENGTH_SHORT).show();
		// Result code the caller expects for a completed registration
		activity.setResult(200);
		activity.finish();
	}


    public final void showGenericError() {
        registrationView.hideProgress();
        registrationView.showDefaultDialog(activity.getResources().getString(R.string.registration_generic_error));
    }
}
