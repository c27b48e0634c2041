/*
 * Hosts the SMS verification screen. It starts SMS retrieval and reads the username, the resend
 * flag and the authentication entity from the launching intent. It then wires a model, view and
 * presenter together around a receiver that reports codes back through onCodeReceived. The
 * countdown shown by the view survives recreation: its remaining milliseconds are saved, and it
 * restarts on each resume. When the flow ends, finishWithResult either hands the code back to the
 * caller or moves on to the authentication screen, and this screen finishes.
 */
package br.com.bellalio.wifi.account.smsauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import br.com.bellalio.wifi.account.authentication.AuthenticationActivity;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import app.account.sms.SmsAuthPresenter;
import app.account.sms.SmsCodeListener;

import org.jetbrains.annotations.NotNull;

public class SmsAuthActivity extends BaseAccountActivity implements SmsCodeListener
{

    /**
     * Set from the IS_RESENDING_SMS extra. When true, finishWithResult returns a result to the
     * caller instead of opening the authentication screen.
     */
    public boolean isResendingSms;
    public String username;
    public SmsAuthModel model;
    public SmsAuthView view;
    public SmsAuthPresenter presenter;
    public AuthenticationEntity authenticationEntity;

    public boolean redirectToRegister;

    /**
     * Milliseconds left on the countdown. 0 means nothing was saved, and the view turns that into
     * the full one-minute timeout.
     */
    public long countdownMillis = 0;

    @Override
    public void onCodeReceived(@NotNull String code)
    {
        // The receiver was built with this activity as its listener, so codes it reports are
        // handed to the presenter here.
        this.presenter.handleSmsCode(code);
    }

    @Override
    public void onFailure(@NotNull Throwable throwable)
    {
        // Retrieval failures are only logged; nothing here stops the countdown, so the user can
        // still skip.
        timber.log.Timber.e(throwable);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // starts listening for incoming sms
        SmsRetriever.getClient(this).startSmsRetriever();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.username = this.getIntent().getStringExtra("USERNAME_EXTRA");
        this.isResendingSms = this.getIntent().getBooleanExtra("IS_RESENDING_SMS", false);

        if (savedInstanceState != null) {
            // Restores the countdown left before recreation; onResume passes it to the view.
            this.countdownMillis = savedInstanceState.getLong("countdownXtra", 0L);
        }
        SmsRetrieverReceiver smsRetrieverReceiver = new SmsRetrieverReceiver(this);

        this.authenticationEntity = (AuthenticationEntity) this.getIntent().getSerializableExtra("AUTHENTICATION_PARAM");
        this.model = new SmsAuthModel(this, this.username, this.authenticationEntity);
        this.view = new SmsAuthView(this);
        this.presenter = new SmsAuthPresenter(this, this.model, this.view, smsRetrieverReceiver);
        this.presenter.init();
        this.setContentView(this.view.inflateView());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume and restarts from the last saved value. createTimer cancels any
        // previous timer first, so a resume never leaves two countdowns running.
        this.view.restoreCountdown(this.countdownMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Read before super so the bundle gets the latest value; the view only updates it on timer
        // ticks.
        this.countdownMillis = this.view.getRemainingMillis();
        outState.putLong("countdownXtra", this.countdownMillis);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        // back navigation is disabled on this screen
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancels the countdown and tells the view's listeners to stop SMS listening while the
        // screen is hidden.
        this.view.stopSmsListening();
    }

    public void finishWithResult(String username, String code)
    {
        if (this.isResendingSms) {
            Intent intent = new Intent();
            // A null or empty code is left out of the extras rather than sent as a blank.
            if (code != null && !"".equals(code)) {
                intent.putExtra("AUTHENTICATION_SMS_CODE", code);
            }
            this.setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent(this, AuthenticationActivity.class);
            // FLAG_ACTIVITY_FORWARD_RESULT makes the authentication screen reply to whoever
            // started this one, since this activity finishes right after.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("USERNAME_EXTRA", username);
            intent.putExtra("AUTHENTICATION_PARAM", this.authenticationEntity);

            if (this.redirectToRegister) {
                intent.putExtra("REDIRECT_TO_REGISTER", true);
            }
            if (code != null && !"".equals(code)) {
                intent.putExtra("AUTHENTICATION_SMS_CODE", code);
            }
            // accountFlow is inherited from the base activity and passed on unchanged.
            intent.putExtra("xtraAccountFlow", this.accountFlow);
            startActivity(intent);
        }
        this.finish();
    }
}
