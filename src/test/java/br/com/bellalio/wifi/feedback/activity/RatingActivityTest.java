package br.com.bellalio.wifi.feedback.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.library.report.ReportManager;

import app.core.ConfigWrapper;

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
}
