/*
 * Drives the registration form. It binds the widgets from the layout and shows or hides them per
 * registration type. For the registration variants it prefills name, email, opt-in and security
 * questions from UserInfo. On submit it first runs local checks (terms accepted, passwords equal),
 * showing a dialog on failure. Only then does it build a RegistrationRequest whose fields depend
 * on the type and emit SENT_REGISTRATION with it. showProgress and hideProgress swap the action
 * button for a progress bar while a request is pending.
 */
package br.com.bellalio.wifi.account.registration;

import android.graphics.Paint;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.account.base.BaseAccountView;
import app.analytics.AnalyticsApi;
import app.core.font.ToolbarUtils;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.RegistrationRequest;
import br.com.bellalio.wifi.account.domain.model.SecurityQuestionEntity;
import br.com.bellalio.wifi.account.domain.model.UserInfo;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class RegistrationView extends BaseAccountView {

    /**
     * SENT_REGISTRATION carries the built request; TOU_LINK_CLICKED has no payload.
     */
    public enum ListenerTypes{
        SENT_REGISTRATION,
        TOU_LINK_CLICKED
    }

    public EditText nameField;
    public EditText emailField;
    public EditText passwordField;
    public TextInputLayout passwordLayout;
    public EditText confirmPasswordField;
    public TextInputLayout confirmPasswordLayout;
    public EditText securityAnswerField;
    public TextView termsLink;
    public TextView questionLabel;
    public Spinner securityQuestionSpinner;
    public CheckBox termsCheckBox;
    public CheckBox optinCheckBox;
    public Button actionButton;
    public ProgressBar progressBar;

    public RegistrationModel.State registrationType;
    public UserInfo userInfo;
    public RegistrationActivity activity;

    public RegistrationView(RegistrationActivity activity, RegistrationModel.State type, UserInfo userInfo) {
        super(activity);
        setupToolbar(getRootView());
        // These fields are assigned only after super(activity) returns, so any code the base
        // constructor runs sees them as null.
        this.activity = activity;
        this.registrationType = type;
        this.userInfo = userInfo;

        ToolbarUtils.tintProgressBar(activity, progressBar, R.color.white);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_registration;
    }

    @Override
    public void bindViews(View view) {

        nameField = view.findViewById(R.id.registration_text_name);
        emailField = view.findViewById(R.id.registration_text_email);
        passwordField = view.findViewById(R.id.registration_text_password);
        passwordLayout = view.findViewById(R.id.registration_input_layout_password);
        confirmPasswordField = view.findViewById(R.id.registration_text_confirm_password);
        confirmPasswordLayout = view.findViewById(R.id.registration_input_layout_confirm_password);
        securityAnswerField = view.findViewById(R.id.registration_text_sec_answer);
        termsLink = view.findViewById(R.id.registration_text_terms_link);
        questionLabel = view.findViewById(R.id.registration_question_label);
        securityQuestionSpinner = view.findViewById(R.id.registration_spinner_sec_question);
        termsCheckBox = view.findViewById(R.id.registration_check_terms);
        optinCheckBox = view.findViewById(R.id.registration_check_optin);
        progressBar = view.findViewById(R.id.registration_progress_bar);
        actionButton = view.findViewById(R.id.registration_button_action);
    }

    @Override
    public void initViews() {

        // Clicks go through the static submitOnClick, which simply calls submit on this view.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOnClick(RegistrationView.this);
            }
        });

        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action is consumed, after hiding the keyboard. Other actions, such
                // as the Next set for the registration variants, return false so the default focus
                // move still happens.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(activity);
                    return true;
                }

                return false;
            }
        });

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link only notifies listeners; opening the terms screen is left to whoever
                // handles TOU_LINK_CLICKED.
                notifyListener(ListenerTypes.TOU_LINK_CLICKED);
            }
        });
    }

    public static void submitOnClick(RegistrationView registrationView) {
        registrationView.submit();
    }

    public final void submit(){

        hideKeyboard(activity);

        // Checks run in a fixed order and show at most one dialog per tap. The terms checkbox is
        // skipped for CHANGE_PASSWORD, where applyRegistrationType hides it.
        if (!termsCheckBox.isChecked() && registrationType != RegistrationModel.State.CHANGE_PASSWORD) {

            showDefaultDialog(activity.getString(R.string.registration_dialog_optin_unchecked));

        } else if (!getFieldText(passwordField).contentEquals(getFieldText(confirmPasswordField))) {

            // The comparison is exact, so "abc" and "abc " count as a mismatch.
            showDefaultDialog(activity.getString(R.string.registration_dialog_password_mismatch));

        } else {

            RegistrationRequest request = null;

            // Empty or short values are not rejected here; RegistrationModel.validateRequest
            // applies those rules for the same three states. Only LONG_REGISTRATION includes the
            // selected question and answer, and CHANGE_PASSWORD sends just the password.
            switch (registrationType){

                case LONG_REGISTRATION:
                    request = new RegistrationRequest(
                            getFieldText(nameField),
                            getFieldText(emailField),
                            getSelectedQuestion(securityQuestionSpinner),
                            getFieldText(securityAnswerField),
                            getFieldText(passwordField),
                            optinCheckBox.isChecked());
                    break;

                case SHORT_REGISTRATION:
                    request = new RegistrationRequest(
                            getFieldText(nameField),
                            getFieldText(emailField),
                            getFieldText(passwordField),
                            optinCheckBox.isChecked());
                    break;

                case CHANGE_PASSWORD:
                    request = new RegistrationRequest(getFieldText(passwordField));
                    break;

            }

            notifyListener(ListenerTypes.SENT_REGISTRATION, request);
        }
    }

    /**
     * Returns the raw text with no trimming, so leading or trailing spaces reach validation and
     * count toward the length.
     */
    public final String getFieldText(EditText field) { return "" + field.getText().toString(); }

    /**
     * Gives the displayed question text, which populateUserInfo loads from each entity's
     * getQuestion.
     */
    public final String getSelectedQuestion(Spinner spinner) { return ""+ spinner.getSelectedItem().toString(); }

    public void applyRegistrationType(AnalyticsApi ga) {

        // Every branch sets the visibility of each field explicitly, so switching types never
        // leaves fields from another variant visible. Only the two registration variants prefill
        // from userInfo.
        switch (registrationType) {

            // full form, including the security question.
            case LONG_REGISTRATION:

                nameField.setVisibility(View.VISIBLE);
                nameField.requestFocus();
                emailField.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.VISIBLE);
                passwordLayout.setHint(activity.getString(R.string.registration_hint_password));
                confirmPasswordField.setVisibility(View.VISIBLE);
                confirmPasswordLayout.setHint(activity.getString(R.string.registration_hint_confirm_password));
                // Next is used because more fields follow the confirmation; the Done handler in
                // initViews applies only to CHANGE_PASSWORD.
                confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                questionLabel.setVisibility(View.VISIBLE);
                securityQuestionSpinner.setVisibility(View.VISIBLE);
                securityAnswerField.setVisibility(View.VISIBLE);
                termsCheckBox.setVisibility(View.VISIBLE);
                termsLink.setVisibility(View.VISIBLE);
                // OR-ing keeps the existing paint flags and adds the underline.
                termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                optinCheckBox.setVisibility(View.VISIBLE);

                populateUserInfo(userInfo);
                break;

            // simplified form, without the security question.
            case SHORT_REGISTRATION:

                nameField.setVisibility(View.VISIBLE);
                nameField.requestFocus();
                emailField.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.VISIBLE);
                passwordLayout.setHint(activity.getString(R.string.registration_hint_password));
                confirmPasswordField.setVisibility(View.VISIBLE);
                confirmPasswordLayout.setHint(activity.getString(R.string.registration_hint_confirm_password));
                confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                questionLabel.setVisibility(View.GONE);
                securityQuestionSpinner.setVisibility(View.GONE);
                securityAnswerField.setVisibility(View.GONE);
                termsCheckBox.setVisibility(View.VISIBLE);
                termsLink.setVisibility(View.VISIBLE);
                termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                optinCheckBox.setVisibility(View.VISIBLE);

                populateUserInfo(userInfo);
                break;

            // change user password.
            case CHANGE_PASSWORD:

                nameField.setVisibility(View.GONE);
                emailField.setVisibility(View.GONE);
                passwordField.setVisibility(View.VISIBLE);
                passwordLayout.setHint(activity.getString(R.string.registration_hint_new_password));
                passwordField.requestFocus();
                confirmPasswordField.setVisibility(View.VISIBLE);
                confirmPasswordLayout.setHint(activity.getString(R.string.registration_hint_confirm_new_password));
                // The confirmation is the last visible field here, so Done triggers the
                // keyboard-hiding listener set in initViews.
                confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
                questionLabel.setVisibility(View.GONE);
                securityQuestionSpinner.setVisibility(View.GONE);
                securityAnswerField.setVisibility(View.GONE);
                termsCheckBox.setVisibility(View.GONE);
                termsLink.setVisibility(View.GONE);
                optinCheckBox.setVisibility(View.GONE);
                break;
        }
    }

    public final String nonNullString(String value) { return (value != null) ? value : ""; }

    /**
     * All five calls together stop the field from being focused, typed into or clicked; the null
     * key listener removes key input.
     */
    public final void disableEditing(EditText field) {
        field.setInputType(InputType.TYPE_NULL);
        field.setEnabled(false);
        field.setFocusable(false);
        field.setClickable(false);
        field.setKeyListener(null);
    }

    public final void populateUserInfo(UserInfo userInfo) {

        if (userInfo != null) {
            String selectedQuestion = null;
            if (userInfo.getInfo() != null) {
                String name = userInfo.getInfo().getName();
                nameField.setText(name);
                // The name is locked only when the server returned a non-empty one, so a user with
                // no stored name can still type it.
                if (name != null && name.length() > 0) {
                    disableEditing(nameField);
                }
                emailField.setText(nonNullString(userInfo.getInfo().getEmail()));
                // A null opt-in value is shown as unchecked.
                optinCheckBox.setChecked(toBooleanValue(userInfo.getInfo().isOptin()));
                selectedQuestion = userInfo.getInfo().getSecurityQuestion();
            } else {
                timber.log.Timber.tag("RegistrationView").e("UserInfo.getInfo() must not be null.");
            }

            // The adapter is replaced only when the list has at least one question; otherwise the
            // spinner keeps its current adapter.
            if (userInfo.getSecurityQuestions() != null && userInfo.getSecurityQuestions().size() > 0) {
                List<String> questionsList = new ArrayList<String>();
                for (SecurityQuestionEntity entity : userInfo.getSecurityQuestions()) {
                    questionsList.add(entity.getQuestion());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, questionsList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                securityQuestionSpinner.setAdapter(adapter);

                if (selectedQuestion != null) {
                    // getPosition looks the question up by equal text, so the stored question must
                    // match one of the listed strings exactly.
                    int selectedQuestionPosition = adapter.getPosition(selectedQuestion);
                    securityQuestionSpinner.setSelection(selectedQuestionPosition);
                }
            }
        } else {
            timber.log.Timber.e("UserInfo must not be null.");
        }
    }

    public final boolean toBooleanValue(Boolean value) {
        return (value != null) ? value : false;
    }

    public void showProgress(){
        // The label is cleared so the progress bar shows over the button. Disabling the button
        // stops further taps from calling submit while a request is pending.
        actionButton.setText("");
        actionButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress(){
        progressBar.setVisibility(View.INVISIBLE);
        actionButton.setEnabled(true);
        // The label is restored from resources because showProgress cleared it.
        actionButton.setText(activity.getResources().getString(R.string.registration_action_button));
    }
}
