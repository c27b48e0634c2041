/*
 * Builds and shows the survey dialog for one in-app item on the UI thread. It chooses a text field
 * or an option list from the survey's answer type and wires each labelled button to a listener
 * that reports, postpones or removes the item. The listeners hold this runnable to reach the item
 * and the activity. Any failure while building is logged and no dialog appears.
 */
package app.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oiwifi.R;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMSurvey;

import app.notification.ui.SurveyAdapter;
import app.mdm.queue.Logger;
import app.view.ids.ViewIds;

public final class SurveyDialogRunnable implements Runnable {

    /**
     * Both fields are read by the listeners after the dialog is shown.
     */
    public final MDMInAppItem item;
    public final Activity activity;

    public SurveyDialogRunnable(MDMInAppItem item, Activity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            final MDMSurvey survey = item.getData().getContent().getSurvey();

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_survey_custom, null);

            AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(view).create();

            // The positive button is looked up in every case because both branches attach a submit
            // listener to it, but it becomes visible only when the survey gives it a label.
            Button buttonPositive = view.findViewById(ViewIds.survey_positive);
            if (survey.getButtonPositive() != null) {
                buttonPositive.setVisibility(View.VISIBLE);
                buttonPositive.setText(survey.getButtonPositive());
            }

            // TEXT answers show the EditText; every other answer type shows the option list.
            if (survey.getAnswerType().equals(MDMSurvey.AnswerType.TEXT)) {
                EditText editText = view.findViewById(ViewIds.survey_text);
                editText.setVisibility(View.VISIBLE);

                buttonPositive.setOnClickListener(new SurveyTextSubmitListener(this, editText, alertDialog));
            } else {
                // For MULTIPLE, a tap does not close the dialog and the positive button submits
                // the checked set; for other types a single tap answers at once.
                Boolean multiple = survey.getAnswerType().equals(MDMSurvey.AnswerType.MULTIPLE);
                SurveyAdapter adapter = new SurveyAdapter(survey.getSurveyOptions(),
                        multiple,
                        new SurveySingleOptionListener(this, multiple, alertDialog),
                        activity);

                RecyclerView recyclerView = view.findViewById(ViewIds.survey_options);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));

                buttonPositive.setOnClickListener(new SurveyOptionsSubmitListener(this, adapter, alertDialog));
            }

            // The negative and neutral buttons stay hidden without a label, so such a survey
            // offers no decline or postpone choice.
            if (survey.getButtonNegative() != null) {
                Button negative = view.findViewById(ViewIds.survey_negative);
                negative.setVisibility(View.VISIBLE);
                negative.setText(survey.getButtonNegative());
                negative.setOnClickListener(new SurveyNegativeListener(this, alertDialog));
            }

            if (survey.getButtonNeutral() != null) {
                Button neutral = view.findViewById(ViewIds.survey_neutral);
                neutral.setVisibility(View.VISIBLE);
                neutral.setText(survey.getButtonNeutral());
                neutral.setOnClickListener(new SurveyPostponeListener(this, alertDialog));
            }

            TextView title = view.findViewById(ViewIds.survey_title);
            title.setText(survey.getTitle());

            TextView description = view.findViewById(ViewIds.survey_description);
            description.setText(survey.getBody());

            // Kept in its own try so that a failure while setting the background does not stop
            // show.
            try {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Throwable t) {}
            alertDialog.show();
        } catch (Throwable t) {
            Logger.logError(new Throwable("Could not save push report in queue.", t), "mdm-inapp", 4);
        }
    }
}
