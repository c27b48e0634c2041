/*
 * Drives the SMS screen's one-minute countdown. createTimer builds a CountDownTimer that ticks
 * every 50 ms, and each tick updates the progress bar and a two-digit seconds label. When the
 * timer ends, or the user taps the skip link, TIMER_FINISHED is raised for listeners. The activity
 * calls restoreCountdown on resume and stopSmsListening on stop, and reads getRemainingMillis when
 * saving state. timerRunning guards against starting the same timer twice.
 */
package br.com.bellalio.wifi.account.smsauth;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;

import app.account.base.BaseAccountView;

public class SmsAuthView extends BaseAccountView
{
    /**
     * 60,000 ms. It is also the progress bar's maximum, so progress equals the milliseconds
     * remaining.
     */
    public static final int TIMEOUT_MILLIS = 1000 * 60;
    public SmsAuthActivity activity;
    public CountDownTimer countDownTimer;
    public TextView descriptionText;
    public TextView timeText;
    public ProgressBar progressBar;
    public boolean timerRunning = false;
    public ViewGroup infoLayout;
    public TextView skipText;
    /**
     * Value from the last tick. It stays 0 until the first tick, and a saved 0 restores as a full
     * timeout.
     */
    public long remainingMillis;

    public SmsAuthView(final Context context)
    {
        super(context);
        // The context must be the SMS activity, since the cast would fail otherwise and the
        // toolbar setup goes through it.
        this.activity = ((SmsAuthActivity)context);
        this.setupToolbar(this.inflateView());
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void bindViews(View view)
    {
        this.descriptionText = view.findViewById(R.id.description_text);
        this.timeText = view.findViewById(R.id.txtTime);
        this.progressBar = view.findViewById(R.id.progress_timer);
        this.infoLayout = view.findViewById(R.id.sms_auth_info_layout);
        this.skipText = view.findViewById(R.id.sms_auth_txt_skip);
        this.skipText.setPaintFlags(this.skipText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setupViews()
    {
        this.progressBar.setMax(SmsAuthView.TIMEOUT_MILLIS);
        this.progressBar.setProgress(SmsAuthView.TIMEOUT_MILLIS);
        this.skipText.setOnClickListener(v -> {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.timerRunning = false;
            }
            // Skipping raises the same event as the countdown running out, so listeners cannot
            // tell the two apart.
            this.notifyListeners(SmsAuthView.ListenerTypes.TIMER_FINISHED);
        });
    }

    public void setDescription(String username)
    {
        String description = this.context.getString(R.string.signInSms_text, username);
        this.descriptionText.setText(description);
    }

    public void startTimer()
    {
        // Ignores the call when no timer exists or one is already running, so repeated resumes
        // don't restart it.
        if (this.countDownTimer != null && !timerRunning) {
            this.timerRunning = true;
            this.countDownTimer.start();
        }
    }

    public void stopSmsListening()
    {
        if (this.countDownTimer != null) {
            this.timerRunning = false;
            this.countDownTimer.cancel();
        }
        // Sent even when no timer was ever created.
        this.notifyListeners(SmsAuthView.ListenerTypes.STOP_LISTENING_SMS);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_account_sms_auth;
    }

    public void restoreCountdown(long millis)
    {
        this.setToolbarTitle(this.activity.getString(R.string.title_sending_sms));
        this.createTimer(millis);
        this.startTimer();
    }

    public final void showTimerFinished()
    {
        this.timeText.setText("00");
        this.progressBar.setProgress(0);
        this.timerRunning = false;
        notifyListeners(SmsAuthView.ListenerTypes.TIMER_FINISHED);
    }

    public final void showRemainingTime(long millis)
    {
        this.remainingMillis = millis;
        // Progress shows remaining time. For example, 45,000 ms left gives 45,000 of 60,000. The int
        // cast holds because remaining time never exceeds the timeout.
        progressBar.setProgress((int) millis);
        final String s = String.valueOf(millis / 1000L);
        // Pads single digits. For example, 7,400 ms gives "7" and shows 07, while 45,000 ms shows
        // 45.
        timeText.setText(s.length() == 1 ? "0" + s : s);
    }

    public final void createTimer(long millis)
    {
        // Cancels any old timer first so that only one timer ticks and updates the views.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.timerRunning = false;
        }
        // A zero or negative value, as when no state was saved, starts the full 60,000 ms.
        if (millis <= 0) {
            millis = SmsAuthView.TIMEOUT_MILLIS;
        }
        this.countDownTimer = new CountDownTimer(millis, 50) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                showRemainingTime(millisUntilFinished);
            }

            @Override
            public void onFinish()
            {
                showTimerFinished();
            }
        };
    }

    public long getRemainingMillis()
    {
        return this.remainingMillis;
    }


    public enum ListenerTypes {
        STOP_LISTENING_SMS,
        TIMER_FINISHED
    }
}
