/*
 * Runs the authentication screen. It fills its widgets from an AuthenticationEntity, then reshapes
 * the links, hints, keyboard type and length filter for one AccountFlow, and reports user actions
 * as ListenerTypes events through notifyListener. Submitting, from the button or the keyboard's Go
 * key, pairs msisdn with the typed text in a Login and sends VALIDATE_CREDENTIALS. showLoading and
 * restoreActionState wrap that request by saving and restoring the button label. The sponsor, fon
 * and terms dialogs are built on demand and send the user's choice back as events.
 */
package br.com.bellalio.wifi.account.authentication;

import android.app.Activity;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.domain.model.Login;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;
import br.com.bellalio.wifi.util.PermissionUtils;
import br.com.bellalio.wifi.webview.WebviewActivity;

import com.google.android.material.textfield.TextInputLayout;

import app.account.base.BaseAccountView;
import app.analytics.AnalyticsApi;
import app.core.font.ToolbarUtils;

public class AuthenticationView extends BaseAccountView {

    /**
     * Event keys passed to notifyListener. VALIDATE_CREDENTIALS carries a Login payload; every
     * other key this class sends goes out with no data.
     */
    public enum ListenerTypes {
        VALIDATE_CREDENTIALS,
        CONTEXT_LINK_CLICKED,
        SECOND_CONTEXT_LINK_CLICKED,
        OPTIN_CONFIRM_CLICK,
        OPTIN_KNOW_MORE_CLICK,
        OPTIN_OK_CLOSED,
        HAS_PERMISSION,
        CLIKED_FB_SHARE,
        PASS_PURCHASE_CLICK, CHECK_FON_OPTIN_STATUS, ON_FON_OPTIN_ACCEPTED, ON_FON_OPTIN_REJECTED, ON_TERMS_ACCEPTED, ON_TERMS_REJECTED
    }

    public AuthenticationActivity activity;

    public ImageView headerImage;
    public TextView msisdnText;
    public TextView contextHeader;
    public TextView contextText;
    public TextView contextLink;
    public TextView secondContextLink;
    public TextInputLayout inputLayout;
    public EditText inputField;
    public Button actionButton;
    public ProgressBar progressBar;

    /**
     * Saved by showLoading because the button label is blanked while loading. It stays null until
     * the first showLoading, and in that case restoreActionState leaves the label alone.
     */
    public String lastButtonText;

    public Button sponsorOkButton;
    public Button sponsorShareButton;

    /**
     * Paired with the typed text in every Login that submit builds.
     */
    public String msisdn;

    /**
     * Replaced on each showSponsorDialog call, so dismissSponsorOptinDialog only reaches the most
     * recently built dialog.
     */
    public androidx.appcompat.app.AlertDialog sponsorOptinDialog;

    public androidx.appcompat.app.AlertDialog sponsorDialog;

    /**
     * Entity texts kept here so configureForFlow can put them back after other steps have
     * overwritten contextText and the hint. The alternative pair serves the password variants.
     */
    public String message;
    public String placeholder;
    public String alternativeMessage;
    public String alternativePlaceholder;

    //F.O.N
    public View fonOptinView;
    public Button fonAcceptButton;
    public Button fonCloseButton;
    public TextView fonTouLink;
    public androidx.appcompat.app.AlertDialog fonDialog;

    //Terms Of Use
    public View termsView;
    public Button termsAcceptButton;
    public Button termsCloseButton;
    public TextView termsTouLink;
    public androidx.appcompat.app.AlertDialog termsDialog;

    /**
     * bindEntity dereferences the widgets straight away, so bindViews must already have filled
     * them during super(activity). The progress bar is tinted only after that.
     */
    public AuthenticationView(AuthenticationActivity activity, String msisdn, AuthenticationEntity entity) {
        super(activity);
        this.activity = activity;
        this.msisdn = msisdn;
        bindEntity(entity);
        setupToolbar(getRootView());
        ToolbarUtils.tintProgressBar(activity, progressBar, R.color.white);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_authentication;
    }

    @Override
    public void bindViews(View view) {
        headerImage = view.findViewById(R.id.account_auth_header_image);
        msisdnText = view.findViewById(R.id.account_auth_msisdn_text);
        contextHeader = view.findViewById(R.id.account_auth_context_header);
        contextText = view.findViewById(R.id.account_auth_context_text);
        contextLink = view.findViewById(R.id.account_auth_context_link);
        secondContextLink = view.findViewById(R.id.account_auth_second_context_link);
        inputField = view.findViewById(R.id.account_auth_text_input);
        actionButton = view.findViewById(R.id.account_auth_button_action);
        progressBar = view.findViewById(R.id.account_auth_progress_bar);
        inputLayout = view.findViewById(R.id.account_auth_text_input_layout);
    }

    @Override
    public void initViews() {
        // Only IME_ACTION_GO submits and consumes the event. Any other action returns false, so
        // the keyboard's default handling still runs.
        inputField.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The keyboard is hidden first. An empty field shows a dialog instead of sending an event.
     * Text is not trimmed, so "  " counts as input. For example, typing "123456" sends
     * VALIDATE_CREDENTIALS with Login(msisdn, "123456").
     */
    public void submit() {
        hideKeyboard(activity);
        if (inputField.getText().toString().length() > 0) {
            Login request = new Login(msisdn, inputField.getText().toString());
            notifyListener(ListenerTypes.VALIDATE_CREDENTIALS, request);
        } else {
            showDefaultDialog(activity.getString(R.string.authentication_empty_textfield));
        }
    }


    /**
     * Sets the default texts before any flow is chosen. The context header is always hidden. The
     * underline flag is OR-ed into the existing paint flags so they are kept. The link listener
     * attached here is removed again by the CPF flows.
     */
    public void bindEntity(AuthenticationEntity entity) {
        msisdnText.setText(entity.getTitle());

        contextHeader.setVisibility(View.GONE);

        contextText.setText(entity.getMessage());

        contextLink.setPaintFlags(contextLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        contextLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(ListenerTypes.CONTEXT_LINK_CLICKED);
            }
        });

        inputLayout.setHint(entity.getPlaceholder());

        message = entity.getMessage();
        placeholder = entity.getPlaceholder();
        alternativeMessage = entity.getAlternativeMessage();
        alternativePlaceholder = entity.getAlternativePlaceholder();
    }

    /**
     * Each case adjusts the link, keyboard type and input filter for its flow. setMaxLength
     * replaces the whole filter array, so only one length limit is active at a time. The password
     * cases clear the filters, so a 6-character limit set for an SMS flow cannot cut a password
     * short. Cases that don't touch the filters or texts keep whatever was set before.
     */
    public void configureForFlow(AccountFlow flow, AnalyticsApi analytics) {
        switch (flow) {
            // Removing the listener and hiding the link means CONTEXT_LINK_CLICKED cannot fire in
            // the CPF flows.
            case CPF_LOGIN:
                contextLink.setOnClickListener(null);
                contextLink.setVisibility(View.GONE);
                setMaxLength(14);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case FB_ASSOCIATION_CPF:
                contextLink.setOnClickListener(null);
                contextLink.setVisibility(View.GONE);
                setMaxLength(14);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            // Replaces the entity message with fixed registration texts instead of the stored
            // message.
            case CPF_RECOVERY:

                contextLink.setOnClickListener(null);
                contextLink.setVisibility(View.GONE);
                setMaxLength(14);
                contextText.setText(R.string.authentication_cpf_registration_text);
                inputField.setHint(R.string.authentication_cpf_registration_hint);
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            // Puts back the entity's message and placeholder, then shows a second underlined link
            // that sends SECOND_CONTEXT_LINK_CLICKED. Input is limited to 6 characters on the
            // phone keypad.
            case SMS_LOGIN:

                contextText.setText(message);
                inputLayout.setHint(placeholder);

                contextLink.setText(R.string.authentication_sms_link);
                secondContextLink.setVisibility(View.VISIBLE);
                secondContextLink.setText(R.string.authentication_change_to_password_link);
                secondContextLink.setPaintFlags(contextLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                secondContextLink.setOnClickListener(it -> notifyListener(ListenerTypes.SECOND_CONTEXT_LINK_CLICKED));

                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                setMaxLength(6);
                break;

            // Same setup as SMS_LOGIN.
            case FB_ASSOCIATION_MOBILE_SMS:

                contextText.setText(message);
                inputLayout.setHint(placeholder);

                contextLink.setText(R.string.authentication_sms_link);
                secondContextLink.setVisibility(View.VISIBLE);
                secondContextLink.setText(R.string.authentication_change_to_password_link);
                secondContextLink.setPaintFlags(contextLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                secondContextLink.setOnClickListener(it -> notifyListener(ListenerTypes.SECOND_CONTEXT_LINK_CLICKED));

                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                setMaxLength(6);
                break;

            // Switches to the alternative texts, hides the second link, and uses a masked text
            // field with all length filters removed.
            case SMS_LOGIN_WITH_PASSWORD:
                contextText.setText(alternativeMessage);
                inputLayout.setHint(alternativePlaceholder);

                contextLink.setText(R.string.authentication_sms_link);
                secondContextLink.setVisibility(View.GONE);

                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputField.setFilters(new InputFilter[0]);
                break;

            // Same setup as SMS_LOGIN_WITH_PASSWORD.
            case FB_ASSOCIATION_MOBILE_PASSWORD:
                contextText.setText(alternativeMessage);
                inputLayout.setHint(alternativePlaceholder);

                contextLink.setText(R.string.authentication_sms_link);
                secondContextLink.setVisibility(View.GONE);

                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputField.setFilters(new InputFilter[0]);
                break;

            // Uses fixed registration texts and a 6-character phone-keypad input. The second
            // link's visibility is left as it was.
            case SMS_TOKEN_RECOVERY:
                contextText.setText(R.string.authentication_sms_registration_text);
                inputField.setHint(R.string.authentication_sms_registration_hint);
                inputField.setInputType(InputType.TYPE_CLASS_PHONE);

                contextLink.setText(R.string.authentication_sms_registration_link);
                setMaxLength(6);
                break;
            // Only the link text and a masked keyboard change here. Any earlier filter stays in
            // place.
            case PASSWORD_LOGIN:
                contextLink.setText(R.string.authentication_password_link);
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            case FB_ASSOCIATION_PASSWORD:
                contextLink.setText(R.string.authentication_password_link);
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            // Like SMS_LOGIN but without the second link.
            case SPONSORED_LOGIN:
                contextText.setText(message);
                inputLayout.setHint(placeholder);

                contextLink.setText(R.string.authentication_sms_link);
                secondContextLink.setVisibility(View.GONE);

                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                setMaxLength(6);
                break;

            // Same setup as SPONSORED_LOGIN.
            case PASS_PURCHASE_LOGIN:
                contextText.setText(message);
                inputLayout.setHint(placeholder);

                contextLink.setText(R.string.authentication_sms_link);
                secondContextLink.setVisibility(View.GONE);

                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                setMaxLength(6);
                break;

            // Same setup as SPONSORED_LOGIN.
            case FB_ASSOCIATION_SPONSORED:
                contextText.setText(message);
                inputLayout.setHint(placeholder);

                contextLink.setText(R.string.authentication_sms_link);
                secondContextLink.setVisibility(View.GONE);

                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                setMaxLength(6);
                break;

            // Same setup as SPONSORED_LOGIN.
            case FB_ASSOCIATION_PASS_PURCHASE:
                contextText.setText(message);
                inputLayout.setHint(placeholder);

                contextLink.setText(R.string.authentication_sms_link);
                secondContextLink.setVisibility(View.GONE);

                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                setMaxLength(6);
                break;
        }
    }


    /**
     * An empty filter array removes every limit on the field.
     */
    public final void clearFilters() {
        inputField.setFilters(new InputFilter[0]);
    }

    /**
     * setText puts the cursor back at the start, so setSelection afterwards moves it to the end of
     * the new text.
     */
    public void setInputText(String cpf) {
        inputField.setText(cpf);
        inputField.setSelection(inputField.length());
    }

    /**
     * Replaces every existing filter with a single length cap. With 6, typing "1234567" leaves
     * "123456".
     */
    public final void setMaxLength(int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        inputField.setFilters(FilterArray);
    }

    /**
     * Shown only while the activity is alive. It cannot be cancelled, and its only button finishes
     * the activity, so the user leaves the screen.
     */
    public void showFacebookConflictDialog() {
        if (activity != null && !activity.isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(R.string.authentication_dialog_fbassociation_conflict_title);
            builder.setMessage(R.string.authentication_dialog_fbassociation_conflict_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.authentication_dialog_fbassociation_conflict_action, (dialog, id) -> {
                activity.finish();
            });
            builder.create().show();
        }
    }

    /**
     * Shown only while the activity is alive. It cannot be cancelled, and its button just closes
     * it.
     */
    public void showFacebookErrorDialog() {
        if (activity != null && !activity.isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(R.string.authentication_dialog_fbassociation_error_title);
            builder.setMessage(R.string.authentication_dialog_fbassociation_error_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.authentication_dialog_fbassociation_error_action, (dialog, id) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    /**
     * Unlike the two dialogs above, setCancelable is not called here, so the builder's default
     * applies.
     */
    public void showGenericErrorDialog(){
        if (activity != null && !activity.isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(R.string.authentication_dialog_generic_error_title);
            builder.setMessage(R.string.authentication_dialog_generic_error_message);
            builder.setPositiveButton(R.string.authentication_dialog_generic_error_action, (dialog, id) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    /**
     * The opt-in confirmation without the share button.
     */
    public void showOptinOkDialog() {
        showSponsorDialog(false);
    }

    /**
     * Each call builds a new dialog with a new content view, which also reassigns the sponsor
     * button fields. It cannot be cancelled, so the user has to close it with one of its buttons.
     */
    public final void showSponsorDialog(boolean showShareButton) {
        if (activity != null && !activity.isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setCancelable(false);
            sponsorOptinDialog = builder.create();
            sponsorOptinDialog.setView(createSponsorOptinView(activity, showShareButton));
            sponsorOptinDialog.show();
        }
    }

    /**
     * Inflated with no parent because the dialog supplies the container. The OK button always
     * sends OPTIN_OK_CLOSED. The share button is found, made visible and wired to CLIKED_FB_SHARE
     * only when showShareButton is true.
     */
    public final View createSponsorOptinView(Activity activity, boolean showShareButton) {
        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_sponsor_optin_ok, null, false);

        sponsorOkButton = view.findViewById(R.id.dialog_sponsor_optin_ok_button);
        sponsorOkButton.setOnClickListener(view1 -> notifyListener(ListenerTypes.OPTIN_OK_CLOSED));

        if (showShareButton) {
            sponsorShareButton = view.findViewById(R.id.dialog_sponsor_optin_share_button);
            sponsorShareButton.setVisibility(View.VISIBLE);
            sponsorShareButton.setOnClickListener(view1 -> notifyListener(ListenerTypes.CLIKED_FB_SHARE));
        }

        return view;
    }

    /**
     * The null and isShowing checks let this be called at any time without failing.
     */
    public void dismissSponsorDialog() {
        if (sponsorDialog != null && sponsorDialog.isShowing()) {
            sponsorDialog.dismiss();
        }
    }

    /**
     * The null and isShowing checks let this be called at any time without failing.
     */
    public void dismissSponsorOptinDialog() {
        if (sponsorOptinDialog != null && sponsorOptinDialog.isShowing()) {
            sponsorOptinDialog.dismiss();
        }
    }

    public void showOptinOkDialogWithShare() {
        showSponsorDialog(true);
    }

    /**
     * The buttons exist only after createSponsorOptinView has run, hence the null checks.
     */
    public void enableSponsorButtons() {
        if (sponsorOkButton != null) {
            sponsorOkButton.setEnabled(true);
        }

        if (sponsorShareButton != null) {
            sponsorShareButton.setEnabled(true);
        }
    }

    /**
     * Meant to stop repeat taps while a sponsor request runs. restoring them is done by
     * enableSponsorButtons.
     */
    public void disableSponsorButtons() {
        if (sponsorOkButton != null) {
            sponsorOkButton.setEnabled(false);
        }

        if (sponsorShareButton != null) {
            sponsorShareButton.setEnabled(false);
        }
    }

    /**
     * The button is made unclickable and its label swapped for the progress bar. The context link
     * is only disabled when visible, and restoreActionState re-enables it under the same
     * condition.
     */
    public void showLoading() {
        lastButtonText = actionButton.getText().toString();
        actionButton.setClickable(false);
        actionButton.setText("");
        progressBar.setVisibility(View.VISIBLE);

        if (contextLink.getVisibility() == View.VISIBLE) {
            contextLink.setEnabled(false);
            contextLink.setClickable(false);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the progress bar's space in the layout.
     */
    public void restoreActionState() {
        if (lastButtonText != null) {
            actionButton.setText(lastButtonText);
        }
        actionButton.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);

        if (contextLink.getVisibility() == View.VISIBLE) {
            contextLink.setEnabled(true);
            contextLink.setClickable(true);
        }
    }

    /**
     * The view and the dialog are built on the first call and reused afterwards, so the listeners
     * are attached once. The dialog is shown only while the activity is alive.
     */
    public void showTermsDialog() {
        if (termsView == null) {
            createTermsDialog();
        }

        if (termsDialog == null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setCancelable(false);
            termsDialog = builder.create();
            termsDialog.setView(termsView);
        }

        if (activity != null && !activity.isFinishing()) {
            termsDialog.show();
        }
    }

    /**
     * The listeners check termsDialog because this view can exist before showTermsDialog has
     * wrapped it in a dialog.
     */
    public final void createTermsDialog() {
        termsView = activity.getLayoutInflater().inflate(R.layout.dialog_accept_terms, null);

        termsAcceptButton = termsView.findViewById(R.id.terms_btnAccept);
        termsCloseButton = termsView.findViewById(R.id.terms_btnClose);
        termsTouLink = termsView.findViewById(R.id.terms_txtTouLink);

        // The dialog is dismissed before the event is sent, so the listener runs with the dialog
        // already closed.
        termsAcceptButton.setOnClickListener(view -> {
            if (termsDialog != null) {
                termsDialog.dismiss();
                notifyListener(ListenerTypes.ON_TERMS_ACCEPTED);
            }
        });

        termsCloseButton.setOnClickListener(view -> {
            if (termsDialog != null) {
                termsDialog.dismiss();
                notifyListener(ListenerTypes.ON_TERMS_REJECTED);
            }
        });

        // Opens the terms screen without closing the dialog, so the choice is still waiting when
        // the user returns.
        termsTouLink.setOnClickListener(view -> {
            TermsOfUseActivity.start(activity);
        });
    }

    /**
     * Same lazy build-once, show-many pattern as showTermsDialog.
     */
    public void showFonOptinDialog() {
        if (fonOptinView == null) {
            createFonOptinDialog();
        }

        if (fonDialog == null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setCancelable(false);
            fonDialog = builder.create();
            fonDialog.setView(fonOptinView);
        }

        if (activity != null && !activity.isFinishing()) {
            fonDialog.show();
        }
    }

    /**
     * The accept and close listeners do nothing until fonDialog exists, and they dismiss it before
     * sending their event.
     */
    public final void createFonOptinDialog() {

        fonOptinView = activity.getLayoutInflater().inflate(R.layout.dialog_fon_optin, null);

        fonAcceptButton = fonOptinView.findViewById(R.id.fonOptin_btnAccept);
        fonCloseButton = fonOptinView.findViewById(R.id.fonOptin_btnClose);
        fonTouLink = fonOptinView.findViewById(R.id.fonOptin_txtTouLink);

        fonAcceptButton.setOnClickListener(view -> {
            if (fonDialog != null) {
                fonDialog.dismiss();
                notifyListener(ListenerTypes.ON_FON_OPTIN_ACCEPTED);
            }
        });

        fonCloseButton.setOnClickListener(view -> {
            if (fonDialog != null) {
                fonDialog.dismiss();
                notifyListener(ListenerTypes.ON_FON_OPTIN_REJECTED);
            }
        });

        // Opens a web page with the screen title string. The opt-in dialog stays open behind it.
        fonTouLink.setOnClickListener(view -> {
            WebviewActivity.start(activity,activity.getString(R.string.screen_fon_tou),"http://wifi-terms.example/contrato/contrato_de_adesao.html");
        });
    }

    /**
     * A quiet form of submit: an empty field does nothing here instead of showing the empty-field
     * dialog.
     */
    public void submitIfNotEmpty() {
        if (inputField.getText().toString() != null && !inputField.getText().toString().isEmpty()) {
            submit();
        }
    }

    /**
     * HAS_PERMISSION is sent only when PermissionUtils reports access. Otherwise a dialog that
     * cannot be cancelled is shown, and its button hands over to
     * PermissionUtils.onPermissionDenied, with no event sent from this path.
     */
    public void checkSponsoredPermission() {
        if (!PermissionUtils.isAllowed(activity)) {
            if (activity != null && !activity.isFinishing()) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle(R.string.dialog_sponsored_permission_title);
                builder.setMessage(R.string.dialog_sponsored_permission_message);
                builder.setPositiveButton(R.string.dialog_sponsored_permission_button, (dialog, id) -> {
                    PermissionUtils.onPermissionDenied(activity);
                    dialog.dismiss();
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        } else {
            notifyListener(ListenerTypes.HAS_PERMISSION);
        }
    }

    /**
     * Clears the text only. Filters and input type set by configureForFlow stay as they are.
     */
    public void clearInput() {
        inputField.setText("");
    }
}
