package br.com.bellalio.wifi.feedback.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.library.report.ReportManager;

import app.core.ConfigWrapper;
import app.core.RemoteConfigLoader;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingActivityTest {

    @Test
    public void thumbsDownWithACommentSavesAFeedbackReportAndShowsTheFinishScreen() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        RemoteConfigLoader.Companion.load();
        ConfigWrapper.init(app);
        long before = ReportManager.getPendingReportsCount(app);
        Intent intent = new Intent(app, RatingActivity.class).setAction("negative").putExtra("xtraRatingType", "thumbs");
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.rating_opinion_edit_opinion)).setText("The network dropped twice");
        activity.findViewById(R.id.rating_opinion_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.rating_finish_negative_rating_headline),
                ((TextView) activity.findViewById(R.id.rating_finish_headline)).getText().toString());
        assertEquals("The network dropped twice", activity.getFeedback().comment);
        assertEquals(before + 1, ReportManager.getPendingReportsCount(app));
    }

    @Test
    public void fromTheDrawerAThumbDownThenTwoStarsAsksForAnOpinion() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        RemoteConfigLoader.Companion.load();
        ConfigWrapper.init(app);
        Intent intent = new Intent(app, RatingActivity.class).putExtra("xtraRatingType", "thumbs").putExtra("xtraThumbRating", "neutral");
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.rating_dislike_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RatingBar) activity.findViewById(R.id.rating_ratingbar)).setRating(2);
        activity.findViewById(R.id.rating_actionbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.findViewById(R.id.rating_opinion_button));
    }
}
