/*
 * Hosts the feedback rating flow. launchRating starts it with a rating type extra and the thumb
 * choice as the intent action. onCreate builds a FeedbackBean from device info and a session, and
 * getContentView maps the action to a thumb value and creates the RatingModel, the view and the
 * presenter. The view handles back navigation, toolbar setup and screen switches. showFinishScreen
 * records the feedback date and outcome in FeedbackStorage and saves the report.
 */
package br.com.bellalio.wifi.feedback.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.library.model.SessionBean;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;

import app.analytics.ConfigHelper;
import app.core.DeviceInfo;
import app.core.FeedbackStorage;
import app.core.font.ToolbarUtils;
import app.drawer.RefreshableScreen;
import app.feedback.rating.RatingActivityPresenter;
import app.feedback.rating.RatingActivityView;
import app.feedback.rating.RatingHost;

public class RatingActivity
        extends AppCompatActivity
        implements RefreshableScreen, RatingHost {

    public RatingActivityView ratingPresenter;

    public FeedbackStorage sessionManager;

    public FeedbackBean feedbackBean;

    public RatingModel ratingModel;

    public String ratingAction;

    public RatingActivityPresenter ratingController;

    /**
     * Passes "neutral", which getContentView leaves as the thumb value "neutral".
     */
    public static void launchThumbsRating(Activity activity) {
        launchRating(activity, "thumbs", "neutral");
    }

    /**
     * thumbRating goes both into an extra and into the intent action. onCreate reads only the
     * action, so just "positive" or "negative" change the thumb value later.
     */
    public static void launchRating(Activity activity, String ratingType, String thumbRating) {

        Intent intent = new Intent(activity, RatingActivity.class);

        intent.putExtra("xtraRatingType", ratingType);
        intent.putExtra("xtraThumbRating", thumbRating);
        // getContentView reads the choice from here. For example, "positive" becomes the thumb
        // value "up" and marks the evaluation positive.
        intent.setAction(thumbRating);

        activity.startActivity(intent);

    }

    /**
     * The bean built in onCreate, the same instance that showFinishScreen stamps and reports.
     */
    @Override
    public FeedbackBean getFeedback() {
        return feedbackBean;
    }

    /**
     * Does nothing without a feedbackBean. Otherwise it stores the current time and whether the
     * evaluation was positive, stamps the bean's creation time, then passes the bean to
     * ReportManager.
     */
    @Override
    public void showFinishScreen() {

        if (feedbackBean != null) {

            sessionManager.saveLastFeedbackDate(System.currentTimeMillis());
            sessionManager.saveLastFeedbackPositive(feedbackBean.positiveEvaluation);

            feedbackBean.created = System.currentTimeMillis();

            ReportManager.saveFeedbackReport(this, feedbackBean);

        }

    }

    /**
     * Delegates to the view, which exists once onCreate has run getContentView.
     */
    @Override
    public void finishRating() {
        ratingPresenter.showFinishScreen();
    }

    @Override
    public void onBackPressed() {

        // Before getContentView creates the view, the default back behaviour applies. Afterwards
        // the view's goBack decides.
        if (ratingPresenter == null) {
            super.onBackPressed();
        } else {
            ratingPresenter.goBack(this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ToolbarUtils.lockSensorLandscape(this);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels any notification posted with this id in this app, so it does not stay shown once
        // the rating screen opens.
        nm.cancel(1207);

        // A missing action is treated as "neutral", which keeps the thumb value at "neutral".
        ratingAction = getIntent().getAction() != null
                ? getIntent().getAction()
                : "neutral";

        SessionBean session = null;
        if (getIntent().hasExtra("xtraSession")) {
            session = (SessionBean) getIntent().getSerializableExtra("xtraSession");
        }

        sessionManager = FeedbackStorage.getInstance(this);

        feedbackBean = new FeedbackBean();
        feedbackBean.device = DeviceInfo.createDeviceBean(this);

        if (session != null) {

            // The login moves from the session onto the bean and is cleared in the session, so the
            // report carries it in one place only.
            feedbackBean.login = session.login;
            session.login = null;
            feedbackBean.session = session;

        } else {

            // Without an xtraSession extra, the last stored session is used. None is stored before
            // the first feedback notification (the drawer's entry on a new install), and then the
            // report carries no session.
            SessionBean sessionBean = sessionManager.getLastSession();

            if (sessionBean != null) {
                feedbackBean.login = sessionBean.login;
                sessionBean.login = null;
                feedbackBean.session = sessionBean;
            }

        }

        // Order matters: getContentView needs ratingAction and feedbackBean, and refresh needs the
        // presenter that getContentView creates.
        View content = getContentView();

        refresh();

        setContentView(content);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.close_menu, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_close:

                finish();

                return true;

            default:

                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume. ratingPresenter is set by then because onCreate creates it.
        ratingPresenter.setupToolbar();

    }

    @Override
    public void refresh() {
        ratingController.bindAll();
    }

    @Override
    public View getContentView() {

        String xtraRating = getIntent().getStringExtra("xtraRatingType");
        String thumbRating = "neutral";

        if (ratingAction != null) {

            // The intent action carries the thumb choice made on the notification
            switch (ratingAction) {

                case "positive":

                    thumbRating = "up";
                    feedbackBean.positiveEvaluation = true;
                    break;

                case "negative":

                    thumbRating = "down";
                    feedbackBean.positiveEvaluation = false;
                    break;

                default:
                    break;

            }

        }

        // Any other action, such as "neutral", keeps the thumb value "neutral" and leaves
        // positiveEvaluation untouched.
        ratingModel = new RatingModel(xtraRating);
        ratingModel.setThumbRating(thumbRating);

        ratingPresenter = new RatingActivityView(this);
        // The presenter gets the model, the view and the config helper. refresh later calls its
        // bindAll.
        ratingController = new RatingActivityPresenter(this.ratingModel, this.ratingPresenter, ConfigHelper.getInstance(this));

        return ratingPresenter.getRootView();

    }

    @Override
    public void showOpinionScreen() {
        ratingPresenter.showOpinionScreen();
    }

    @Override
    public void showStarsScreen() {
        ratingPresenter.showStarsScreen();
    }

}
