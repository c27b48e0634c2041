/*
 * Runs the SMS verification screen. On bind it shows the username, asks the model for an SMS
 * token, starts the view's timer and registers a receiver for SMS Retriever broadcasts. A code
 * given to handleSmsCode is passed to the model, and the model's SMS_INTERCEPTED event stops
 * listening and finishes the activity with the username and code. If the timer finishes first, the
 * activity finishes with a null code instead.
 */
package app.account.sms;

import android.app.Activity;
import android.content.IntentFilter;

import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity;
import br.com.bellalio.wifi.account.smsauth.SmsAuthModel;
import br.com.bellalio.wifi.account.smsauth.SmsAuthView;
import br.com.bellalio.wifi.account.smsauth.SmsRetrieverReceiver;

import app.listeners.ValueListener;
import app.presenter.PresenterBase;

public class SmsAuthPresenter extends PresenterBase<SmsAuthModel, SmsAuthView> {

	public SmsAuthActivity activity;

	public SmsAuthModel smsAuthModel;

	public SmsAuthView smsAuthView;

	public SmsRetrieverReceiver smsReceiver;

	public SmsAuthPresenter(SmsAuthActivity activity, SmsAuthModel model, SmsAuthView view, SmsRetrieverReceiver smsReceiver) {
		super(model, view);
        this.activity = activity;
		smsAuthModel = model;
		smsAuthView = view;
		this.smsReceiver = smsReceiver;
	}

	/**
	 * Static wrapper around unregisterReceiver, called by every listener that ends the wait.
	 */
	public static void stopListening(SmsAuthPresenter presenter, Activity activity) {
		presenter.unregisterReceiver(activity);
	}

	@Override
	public void bindView(SmsAuthModel model, SmsAuthView view) {
		super.bindView(model, view);
		view.setDescription(model.getUsername());
		smsAuthModel.requestSmsToken();
		startListening();
	}

    @Override
    public void bindModelListeners(SmsAuthModel model, SmsAuthView view) {
        model.addListener((ValueListener<String>) (smsCode) -> {
			final String phoneNumber = model.getUsername();
			stopListening(this, activity);
            activity.finishWithResult(phoneNumber, smsCode);
        }, SmsAuthModel.ListenerTypes.SMS_INTERCEPTED);
    }

	@Override
	public void bindViewListeners(SmsAuthModel model, SmsAuthView view) {
		view.addListener(() -> {
			stopListening(this, activity);
		}, SmsAuthView.ListenerTypes.STOP_LISTENING_SMS);

		view.addListener(() -> {
			final String phoneNumber = model.getUsername();
			stopListening(this, activity);
			// Finishes with a null code when the timer ends before any code was intercepted.
			activity.finishWithResult(phoneNumber, null);
		}, SmsAuthView.ListenerTypes.TIMER_FINISHED);

	}

	public void handleSmsCode(String code) {
		smsAuthModel.notifySmsIntercepted(code);
	}

	public final void registerSmsReceiver(Activity activity) {
		final IntentFilter intentFilter = new IntentFilter();
		// The action that the Google Play services SMS Retriever API broadcasts when a matching
		// message arrives.
		intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
		activity.registerReceiver(smsReceiver, intentFilter);
	}

	public final void startListening() {
		smsAuthView.startTimer();
		registerSmsReceiver(activity);
	}

	public final void unregisterReceiver(Activity activity) {
		// Several paths call this, so the same receiver can be unregistered more than once;
		// Android throws in that case and the exception is swallowed.
		try {
			activity.unregisterReceiver(smsReceiver);
		} catch (Exception ignored) {
			// The receiver may already be unregistered
		}
	}
}
