/*
 * Builds the account screen on top of BaseAccountView: it binds the login layout, wires its
 * controls and reports button presses and confirmations to listeners as ListenerTypes events. Only
 * the main action carries data, a Login built from the two text fields. The AccountFlow passed to
 * showFlow decides which controls are shown and sets oldLogin. updateSubmitEnabled reads oldLogin
 * on every text or checkbox change to gate the action button. Other public methods switch the
 * screen between editing, loading and logged-in states or open dialogs, and most of them read
 * fields set in bindViews, so that must have run first.
 */
package br.com.bellalio.wifi.account.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.Login;
import br.com.bellalio.wifi.account.domain.model.MessageEntity;
import br.com.bellalio.wifi.account.offer.OfferActivity;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.analytics.AnalyticsApi;
import app.core.font.ToolbarUtils;
import app.account.base.BaseAccountView;
import app.ui.dialog.DialogHelper;

public class AccountView extends BaseAccountView {

    public enum ListenerTypes {
        ACTION_BUTTON_CLICKED,
        SECONDARY_ACTION_BUTTON_CLICKED,
        UNASSOCIATE_CONFIRMED,
        OPTIN_CONFIRMED,
        FON_OPTIN_ACCEPTED
    }
    /**
     * Set by showFlow: true for OLD_LOGIN, where the button needs both username and password,
     * false for the flows where it needs a username and accepted terms.
     */
    private boolean oldLogin;
    private EditText openPasswordField;
    private EditText usernameField;
    private CheckBox showPasswordCheckBox;
    private Button secondaryButton;
    private Button actionButton;
    private Button unassociateButton;
    private ProgressBar progressBar;
    private TextInputLayout openPassword;
    private RelativeLayout actionButtonLayout;
    private RelativeLayout secondaryButtonLayout;
    private ViewGroup fbHeaderLayout, accountHeaderLayout;
    private TextView freeNavigationLink;
    private TextView observationText;
    private TextView headlineText, headerText;
    private ImageView fbHeaderDots;
    private ViewGroup tosLayout;
    private CheckBox tosCheckbox;
    private TextView tosLink;
    /**
     * Public, so outside code can read or reset it; once true, taps on the empty username field no
     * longer request a hint.
     */
    public boolean promptShown = false;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private Button sponsorActionButton;
    private Button sponsorSecondaryButton;
    private View   sponsorDialogView;

    /**
     * Typed reference to the same activity passed to the superclass, used for the action bar,
     * dialogs, results and the hint request.
     */
    AccountActivity activity2;

    /**
     * progressBar is read in this constructor, so it must already be bound when the constructor
     * body runs.
     */
    public AccountView(final AccountActivity activity,
                       GoogleApiClient googleApiClient) {
        super(activity);
        this.activity2 = activity;
        setupToolbar(getRootView());
        initSponsorDialog();
        // Runs after setupToolbar, which turns the up arrow on, so the screen ends up without it.
        activity2.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ToolbarUtils.tintProgressBar(activity, progressBar, R.color.white);
    }

    /**
     * The dialog view is inflated once with no parent and reused by every showSponsorDialog call.
     */
    private void initSponsorDialog(){

            this.sponsorDialogView = activity2.getLayoutInflater().inflate(R.layout.dialog_sponsor_elegible, null);
            sponsorActionButton    = sponsorDialogView.findViewById(R.id.dialog_sponsor_eligible_button_action);
            sponsorSecondaryButton = sponsorDialogView.findViewById(R.id.dialog_sponsor_eligible_button_secondary);

            sponsorActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        sponsorSecondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Returns without showing anything when the activity is missing or finishing, since a dialog
     * cannot be attached to it then.
     */
    public void showSponsorDialog() {

        if (activity2 == null || activity2.isFinishing()) {
            return;
        }

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity2);

        androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();

        // An Android view can have only one parent, so the shared view is detached from the dialog
        // that showed it before; only then can this dialog add it again.
        if (sponsorDialogView.getParent() != null) {
            ((ViewGroup) sponsorDialogView.getParent()).removeView(sponsorDialogView);
        }
        alertDialog.setView(sponsorDialogView);
        alertDialog.show();

    }

    /**
     * Clearing both focus flags as well as the enabled flag keeps the field from taking focus or
     * bringing up the keyboard.
     */
    private void disableField(EditText field) {
        field.setEnabled(false);
        field.setFocusableInTouchMode(false);
        field.setFocusable(false);
    }

    public void disableFields() {
        disableField(usernameField);
        disableField(openPasswordField);
    }

    /**
     * The detail's label becomes the single button, which opens the detail URL in an app that
     * handles ACTION_VIEW; the message and its detail must be non-null.
     */
    public void showMessageDialog(final MessageEntity message) {

        DialogHelper.showAlert((Activity)context, message.getTitle(),
                message.getText(),
                message.getDetail().getLabel(),
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(message.getDetail().getUrl());
                        try {
                            activity2.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(activity2, R.string.account_message_unable_open_browser, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Hides the keyboard, then sends the raw text of both fields; no trimming or checking happens
     * here.
     */
    private void submitForm() {

        hideKeyboard(activity2);

        String username = usernameField.getText().toString();
        String password = openPasswordField.getText().toString();

        Login login = new Login();
        login.username = username;
        login.password = password;

        notifyListenersWithData(ListenerTypes.ACTION_BUTTON_CLICKED, login);

    }

    /**
     * Undoes showLoading. It restores only clickability, while updateSubmitEnabled controls the
     * separate enabled flag, so the two can disagree.
     */
    public void resetLoadingState() {

        progressBar.setVisibility(View.INVISIBLE);
        actionButton.setText(activity2.getResources().getString(R.string.login_button_next));
        actionButton.setClickable(true);

    }

    /**
     * A null field counts as empty, so updateSubmitEnabled returns false when a field is missing.
     */
    private boolean isEmpty(EditText editText) {
        return editText == null || editText.getText().toString().length() == 0;
    }

    public void focusUsername() {

        usernameField.requestFocus();
        showKeyboard(usernameField);
    }

    public void setUsername(String username) {
        if (username != null) {
            // Removes every occurrence of "+55", so "+5521987654321" is shown as "21987654321"; a
            // null username leaves the field as it was.
            usernameField.setText(username.replace("+55", ""));
        }
    }

    public void showUnassociateError() {
        showAlertDialog(R.string.account_unassociate_error_dialog_title,
                R.string.account_unassociate_error_dialog_message,
                R.string.account_unassociate_error_dialog_action);
    }

    /**
     * Locks the fields and swaps the action button for the secondary one, which asks for logout
     * confirmation. login.password must be non-null because its length is read.
     */
    public void showLoggedInState(Login login) {

        disableFields();
        observationText.setVisibility(View.GONE);
        freeNavigationLink.setVisibility(View.GONE);
        tosLayout.setVisibility(View.GONE);
        usernameField.setText(login.username);

        // The saved-password hint is set only for a non-empty password; the layout is hidden a few
        // lines later either way.
        if (login.password.length() > 0) {
            openPassword.setHint(context.getString(R.string.hint_login_password_saved));
        }

        secondaryButtonLayout.setVisibility(View.VISIBLE);
        actionButtonLayout.setVisibility(View.GONE);
        openPassword.setVisibility(View.GONE);

        headlineText.setText(R.string.login_headline_logged_in);
        headerText.setText(context.getText(R.string.login_header_with_credentials));
    }

    /**
     * Same state, plus the visible button that opens the unassociate confirmation.
     */
    public void showLoggedInWithUnassociate(Login login) {
        showLoggedInState(login);
        unassociateButton.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes with result 200, the same code that AccountModel.finishWithSuccess uses.
     */
    public void showSavedConfirmation() {
        Toast.makeText(activity2, R.string.login_saved, Toast.LENGTH_SHORT).show();
        activity2.setResult(200);
        activity2.finish();
    }

    public void showFlow(AccountFlow accountFlow, AnalyticsApi analytics) {

        // Only NEW_LOGIN, OLD_LOGIN and FB_ASSOCIATION change the screen; any other flow leaves it
        // as it is.
        switch (accountFlow) {

            case NEW_LOGIN:

                oldLogin = false;

                // isLowDensityScreen always returns false in this class, so the header is always
                // shown here.
                if (!isLowDensityScreen()) {
                    accountHeaderLayout.setVisibility(View.VISIBLE);
                }

                fbHeaderLayout.setVisibility(View.GONE);
                openPassword.setVisibility(View.GONE);

                actionButton.setText(activity2.getResources().getString(R.string.login_button_next));

                analytics.navigationLogin();

                break;


            // Leaves the password field as laid out and sets oldLogin, so a password is needed
            // before the form can be submitted.
            case OLD_LOGIN:

                if (!isLowDensityScreen()) {
                    accountHeaderLayout.setVisibility(View.VISIBLE);
                }

                fbHeaderLayout.setVisibility(View.GONE);
                oldLogin = true;
                analytics.navigationLogin();

                break;


            case FB_ASSOCIATION:

                // Hides the generic header and the password field and shows the terms row, so the
                // button needs a username and a checked terms box.
                accountHeaderLayout.setVisibility(View.GONE);
                fbHeaderLayout.setVisibility(View.VISIBLE);
                freeNavigationLink.setVisibility(View.GONE);
                oldLogin = false;
                tosLayout.setVisibility(View.VISIBLE);
                openPassword.setVisibility(View.GONE);

                headlineText.setText(R.string.account_fb_associate_header);
                headerText.setText(R.string.account_fb_associate_text);


                // setBackground exists only from API 16 (JELLY_BEAN), so older devices clear the
                // backgrounds through setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    appBarLayout.setBackgroundDrawable(null);
                    collapsingToolbarLayout.setBackgroundDrawable(null);
                } else {
                    appBarLayout.setBackground(null);
                    collapsingToolbarLayout.setBackground(null);
                }

                // Applied after the backgrounds are cleared, which leaves both bars plain white.
                appBarLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context,R.color.white));
                collapsingToolbarLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context,R.color.white));

                actionButton.setText(activity2.getResources().getString(R.string.login_button_next));

                // The dots animation starts in this branch only; startHeaderAnimation is public as
                // well.
                startHeaderAnimation();

                break;

        }
    }

    /**
     * The disabled clicks and the empty label stay until resetLoadingState is called.
     */
    public void showLoading() {
        actionButton.setClickable(false);
        actionButton.setText("");
        progressBar.setVisibility(View.VISIBLE);
    }

    public void startHeaderAnimation() {
        // The image's drawable must be an AnimationDrawable, or the cast throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) fbHeaderDots.getDrawable();
        anim.start();
    }

    @Override
    public void bindViews(View v) {
        openPasswordField = v.findViewById(R.id.fragment_login_password);
        usernameField = v.findViewById(R.id.fragment_login_etusername);
        showPasswordCheckBox = v.findViewById(R.id.fragment_login_show_password);
        secondaryButton = v.findViewById(R.id.fragment_login_secondarybutton);
        actionButton = v.findViewById(R.id.fragment_login_actionbutton);
        progressBar = v.findViewById(R.id.fragment_login_progress_bar);
        openPassword = v.findViewById(R.id.fragment_login_password_layout);
        headlineText = v.findViewById(R.id.fragment_login_headline_text);
        headerText = v.findViewById(R.id.fragment_login_header_text);
        actionButtonLayout = v.findViewById(R.id.fragment_login_actBtn_layout);
        secondaryButtonLayout = v.findViewById(R.id.fragment_login_scdBtn_layout);
        fbHeaderLayout = v.findViewById(R.id.fb_header_layout);
        accountHeaderLayout = v.findViewById(R.id.account_header);
        fbHeaderDots = v.findViewById(R.id.fb_connect_header_dots_anim);
        unassociateButton = v.findViewById(R.id.activity_account_unassociate_fb);
        freeNavigationLink = v.findViewById(R.id.activity_account_free_navigation_link);
        observationText = v.findViewById(R.id.activity_account_observation);
        tosLayout = v.findViewById(R.id.fragment_login_tos_layout);
        tosCheckbox = v.findViewById(R.id.fragment_login_tos_checkbox);
        tosLink = v.findViewById(R.id.fragment_login_tos_link);
        appBarLayout = v.findViewById(R.id.account_appbar_layout);
        collapsingToolbarLayout = v.findViewById(R.id.account_collapsing_toolbar_layout);

    }

    /**
     * Enables the button and returns true when the rule for the current mode holds. With oldLogin
     * false, username "21987654321" and the terms box checked give true even with an empty
     * password. With oldLogin true, the same input needs a non-empty password instead of the
     * checkbox.
     */
    private boolean updateSubmitEnabled() {

        if (oldLogin && !isEmpty(usernameField) && !isEmpty(openPasswordField)) {
            actionButton.setEnabled(true);
            return true;
        }

        if (!oldLogin && !isEmpty(usernameField) && tosCheckbox.isChecked()) {
            actionButton.setEnabled(true);
            return true;
        }

        actionButton.setEnabled(false);
        return false;
    }

    @Override
    public void initViews() {

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAlertFromResources(activity2,
                        R.string.account_logout_confirm_dialog_title,
                        R.string.account_logout_confirm_dialog_message,
                        R.string.account_logout_confirm_dialog_positive_action,
                        R.string.account_logout_confirm_dialog_negative_action,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                notifyListeners(ListenerTypes.SECONDARY_ACTION_BUTTON_CLICKED);
                            }
                        },
                        null);
            }
        });

        usernameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returns true for GO even when the form is not valid, so the keyboard action is
                // used up without submitting.
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    if (updateSubmitEnabled()) {
                        submitForm();
                    }

                    return true;
                }

                return false;
            }
        });

        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs again on every keystroke, so the button state follows the text.
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Asks the activity for a username hint only on the first tap into an empty field; after
        // that promptShown stays true.
        usernameField.setOnClickListener(v->{
            if (!promptShown && usernameField.getText().length() == 0) {
                promptShown = true;
                activity2.requestUsernameHint();
            }
        });

        // Checking or unchecking the terms box runs the same rule, so the button follows the terms
        // row.
        tosCheckbox.setOnCheckedChangeListener((v,isChecked)-> updateSubmitEnabled());

        openPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Password edits matter only when oldLogin is true, but the rule runs in both
                // modes.
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Switches the password field between masked and plain input, keeping the cursor position.
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked) {
                    int selection;
                    selection = openPasswordField.getSelectionEnd();
                    openPasswordField.setInputType(
                            InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    openPasswordField.setSelection(selection);
                } else {
                    int selection;
                    selection = openPasswordField.getSelectionEnd();
                    openPasswordField.setInputType(
                            InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    openPasswordField.setSelection(selection);
                }
            }
        });

        openPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The show-password box is visible only while the password field has focus.
                if (hasFocus)
                    showPasswordCheckBox.setVisibility(View.VISIBLE);
                else {
                    showPasswordCheckBox.setVisibility(View.GONE);
                }
            }
        });

        unassociateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guard as showSponsorDialog against a missing or finishing activity.
                if (activity2 == null || activity2.isFinishing()) {
                    return;
                }

                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity2);

                dialogBuilder.setTitle(R.string.account_unassociate_confirm_dialog_title);

                dialogBuilder.setMessage(R.string.account_unassociate_confirm_dialog_message);

                dialogBuilder.setPositiveButton(R.string.account_unassociate_confirm_dialog_positive_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button reaches listeners; the negative one just
                        // dismisses.
                        notifyListeners(ListenerTypes.UNASSOCIATE_CONFIRMED);
                    }
                });

                dialogBuilder.setNegativeButton(R.string.account_unassociate_confirm_dialog_negative_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();

                alertDialog.show();

            }
        });

        // Opens the offer screen; showLoggedInState and the Facebook flow hide this link.
        freeNavigationLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferActivity.launch(activity2);
            }
        });

        // Opens the terms of use screen from the link beside the terms box.
        tosLink.setOnClickListener(view -> {
            TermsOfUseActivity.start(activity2);
        });
    }

    @Override
    public void setupToolbar(View v) {
        toolbar = v.findViewById(R.id.activity_account_toolbar);
        activity2.setSupportActionBar(toolbar);
        activity2.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity2.onBackPressed();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    /**
     * Fixed at false here; showFlow reads it to decide whether to show the account header.
     */
    @Override
    public boolean isLowDensityScreen() {
        return false;
    }
}
