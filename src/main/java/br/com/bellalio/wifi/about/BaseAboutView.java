/*
 * Builds the about screen from an inflated layout with version text, an underlined terms link that
 * notifies listeners, and a hidden report-info panel. The panel is pushed below its own height at
 * first draw. It slides up after ten logo taps while closed and slides down after three taps while
 * open. Opening it shows the last-sent date from ReportManager and counts pending reports off the
 * main thread, adding the ReportManager2 dispatcher count when one exists. The force-send button
 * starts ReportManager and stays disabled until the next refresh.
 */
package br.com.bellalio.wifi.about;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.library.report.ReportManager;

import java.text.SimpleDateFormat;

import app.report.ReportManager2;
import app.listeners.BaseComponent;

import timber.log.Timber;

public abstract class BaseAboutView extends BaseComponent {

    public TextView versionText;
    public TextView termsText;

    public View rootView;

    public Context context;
    public Activity activity;


    // -- Report Info
    public ReportManager2 pendingStats;
    public LinearLayout infoPanel;
    public TextView lastSentText;
    public TextView lastUpdateText;
    public TextView pendingText;
    public ImageButton forceSendButton;
    public ImageView logoImage;

    // -- Click logic: tapping the logo toggles the hidden report panel
    public int clickCount = 0;
    /**
     * Records whether showPanel or hidePanel ran last; it picks which tap threshold, 3 or 10, the
     * logo listener checks.
     */
    public boolean panelOpen = false;

    public enum ListenerTypes {
        TERMS_OF_USE_CLICKED
    }

    public BaseAboutView(Activity activity) {
        this.context = activity;
        this.activity = activity;

        try {
            // If getInstance throws IllegalStateException, the field stays null and
            // refreshReportInfo skips the dispatcher count.
            pendingStats = ReportManager2.getInstance();
        } catch (IllegalStateException e) {
            // stats are optional; the panel works without them
        }

        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_about, null);
        versionText = rootView.findViewById(R.id.fragment_about_tvversion);
        termsText = rootView.findViewById(R.id.fragment_about_tvtermsofuse);

        infoPanel = rootView.findViewById(R.id.about_info_panel);
        logoImage = rootView.findViewById(R.id.about_image_logo);
        lastUpdateText = rootView.findViewById(R.id.about_last_update);
        lastSentText = rootView.findViewById(R.id.about_last_report_sent);
        pendingText = rootView.findViewById(R.id.about_pending_reports);
        forceSendButton = rootView.findViewById(R.id.about_info_panel_force_send_button);


        forceSendButton.setOnClickListener(view -> forceSendReports());

        logoImage.setOnClickListener(view -> {
            clickCount++;

            // clickCount is zeroed on each toggle, so with the panel closed the tenth tap opens
            // it, and once open the third tap after that closes it.
            if (clickCount == 3 && panelOpen) {
                hidePanel();
                clickCount = 0;
            }

            else if (clickCount == 10 && !panelOpen) {
                showPanel();
                clickCount = 0;
            }
        });

        // Must run after infoPanel is found; it defers the hide until the first pre-draw, when
        // getHeight returns the laid-out height.
        initPanelLayout();

        underlineText(termsText);

        termsText.setOnClickListener(view -> this.notifyListeners(ListenerTypes.TERMS_OF_USE_CLICKED));
    }

    public View getRootView() {
        return rootView;
    }

    public void hidePanel() {
        panelOpen = false;

        Timber.tag("About").e("¯\\_(ツ)_/¯");
        // Sliding by the panel's own height moves it out of view below its laid-out position, the
        // same start state that initPanelLayout sets.
        infoPanel.animate().translationY(infoPanel.getHeight()).setDuration(300);
    }

    public void hideVersion() {
        versionText.setVisibility(View.INVISIBLE);
    }

    public void forceSendReports() {
        // Disabled to block repeat taps; only refreshReportInfo, on the next panel open, enables
        // it again.
        forceSendButton.setEnabled(false);
        Toast.makeText(context, "Iniciando serviço de reports...", Toast.LENGTH_SHORT).show();
        ReportManager.run();
    }

    public final void underlineText(TextView textView) {
        SpannableString spanString = new SpannableString(textView.getText().toString());
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        textView.setText(spanString);
    }

    public void setVersionText(String versionText) {
        this.versionText.setText(versionText);
    }

    public void initPanelLayout() {
        final ViewTreeObserver observer = infoPanel.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the translation is applied once; returning false skips this
                // first draw, so the panel never appears at its laid-out position.
                infoPanel.getViewTreeObserver().removeOnPreDrawListener(this);
                infoPanel.setTranslationY(infoPanel.getHeight());
                return false;
            }
        });
    }

    public void showPanel() {
        panelOpen = true;

        Timber.e("CHA-CHING!");

        refreshReportInfo();

        infoPanel.animate().translationY(0).setDuration(300);
    }

    public void refreshReportInfo() {
        long lastReportSent = ReportManager.getLastSentDate(context);
        forceSendButton.setEnabled(true);


        String lastSentDateString = "N/A";
        // A zero timestamp means no send is recorded and keeps N/A; otherwise the millisecond
        // value is formatted as day/month/year.
        if (lastReportSent != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            lastSentDateString = dateFormat.format(lastReportSent);
        }
        lastSentText.setText(lastSentDateString);

        // Counting runs on AsyncTask's background executor, and the text update is posted back
        // with runOnUiThread because views must be changed on the UI thread.
        AsyncTask.execute(() -> {
            long count = ReportManager.getPendingReportsCount(context);

            if (pendingStats != null && pendingStats.getDispatcher() != null) {
                count += pendingStats.getDispatcher().count();
            }

            // Copied into an effectively final local because the lambda cannot capture count,
            // which is reassigned above.
            long finalCount = count;
            activity.runOnUiThread(() -> pendingText.setText(String.valueOf(finalCount)));
        });
    }

    public void onAboutShown() {
    }

    public void onAboutHidden() {
    }
}
