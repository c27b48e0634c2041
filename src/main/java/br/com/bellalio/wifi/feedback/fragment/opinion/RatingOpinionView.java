/*
 * Shows the opinion form of the rating flow: one checkbox per configured option, an email field, a
 * free-text field, and a submit button that packs the answers into a FeedbackBean for listeners.
 * Options come from the rating screen config in the constructor, keyed by config key with the
 * config value as label. On submit, if an option keyed "OTHER" exists and is checked while the
 * opinion text is empty, a dialog lets the user either send anyway or go back and write; in every
 * other case the feedback is sent at once.
 */
package br.com.bellalio.wifi.feedback.fragment.opinion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.presenter.ViewBase;
import app.core.ConfigWrapper;
import app.feedback.screens.opinion.OpinionFragment;

public class RatingOpinionView extends ViewBase {

    public enum ListenerTypes {
        ACTION_BUTTON_CLICKED
    }

    public LinearLayout optionsLayout;
    public EditText emailField;
    public EditText opinionField;
    public Button submitButton;

    public Fragment host;
    /**
     * Maps each config key to its checkbox; the keys, not the labels, are what sendFeedback
     * reports.
     */
    public Map<String, CheckBox> checkBoxes;

    public RatingOpinionView(@NonNull Context context, OpinionFragment host) {
        super(context);
        this.host = host;
        renderOptions(ConfigWrapper.getInstance().getRatingScreenConfig());
    }

    @Override
    public void bindViews(View v) {
        optionsLayout = v.findViewById(R.id.rating_opinion_options_layout);
        emailField = v.findViewById(R.id.rating_opinion_edit_email);
        opinionField = v.findViewById(R.id.rating_opinion_edit_opinion);
        submitButton = v.findViewById(R.id.rating_opinion_button);
    }

    @Override
    public void initViews() {
        submitButton.setOnClickListener(v -> {
            if (hasOtherOption()) {
                CheckBox otherCheckBox = checkBoxes.get("OTHER");
                // "Other" checked without a written opinion asks the user first
                if (otherCheckBox != null && otherCheckBox.isChecked() && opinionField.getText().toString().isEmpty()) {
                    showEmptyDialog();
                } else {
                    sendFeedback();
                }
            } else {
                sendFeedback();
            }
        });

    }

    public final boolean hasOtherOption() {
        // False when the config map was null or empty, since renderOptions then leaves the map
        // empty.
        return checkBoxes.containsKey("OTHER");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rating_opinion;
    }

    public final void renderOptions(Map<String, String> map) {
        // A new map on each call, so only the checkboxes from the latest call are consulted on
        // submit.
        checkBoxes = new HashMap<>();
        if (map != null && !map.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(host.getActivity());
            // Options are added to the layout in the key iteration order of the given map.
            for (String key : map.keySet()) {
                CheckBox ans = (CheckBox) inflater.inflate(R.layout.view_checkbox, null);
                ans.setText(map.get(key));
                optionsLayout.addView(ans);
                checkBoxes.put(key, ans);
            }
        }
    }

    public final void sendFeedback() {
        final FeedbackBean feedbackBean = new FeedbackBean();
        feedbackBean.comment = opinionField.getText().toString();
        feedbackBean.email = emailField.getText().toString();
        feedbackBean.questions = new ArrayList<>();
        // Example: boxes keyed "A" and "OTHER" with only "OTHER" checked give questions ["OTHER"];
        // comment and email are passed as typed, possibly empty.
        for (String key : checkBoxes.keySet()) {
            CheckBox checkBox = checkBoxes.get(key);
            if (checkBox != null && checkBox.isChecked()) {
                feedbackBean.questions.add(key);
            }
        }
        notifyListenersWithData(ListenerTypes.ACTION_BUTTON_CLICKED, feedbackBean);
    }

    public final void showEmptyDialog() {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(host.getActivity());
        dialog.setMessage(R.string.rating_opinion_empty_dialog_text);
        // The negative button sends the feedback despite the empty opinion, then closes the
        // dialog.
        dialog.setNegativeButton(R.string.rating_opinion_empty_dialog_send, (dialog1, which) -> {
            sendFeedback();
            dialog1.dismiss();
        });
        // The positive button only dismisses, leaving the form open so the user can write the
        // opinion.
        dialog.setPositiveButton(R.string.rating_opinion_empty_dialog_answer, (dialog1, which) -> dialog1.dismiss());
        androidx.appcompat.app.AlertDialog create = dialog.create();
        create.show();
    }
}
