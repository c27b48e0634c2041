/*
 * Form screen for a user name, a password and a confirmation code. onCreate inflates the layout,
 * reads whether the screen was opened from the menu, looks up the views, attaches listeners and
 * then fills the three fields from stored preferences. The save button is re-evaluated on every
 * text change in the user name and password fields. SaveClickListener does the saving, reading the
 * package-visible inputs and fromMenu directly.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CredentialsActivity extends BaseActivity implements TextWatcher {

    private Button loginButton;
    /**
     * These fields are package-visible because SaveClickListener reads them directly.
     */
    EditText passwordInput, userInput, confirmInput;
    private TextView helpText;
    boolean fromMenu;

    @Override
    public void initViews() {

        super.initViews();
        userInput = findViewById(R.id.username_input);
        passwordInput = findViewById(R.id.password_input);
        confirmInput = findViewById(R.id.confirm_input);
        // This sets only the no-suggestions flag as the input type; masking comes separately from
        // the transformation method below.
        confirmInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        loginButton = findViewById(R.id.credentials_save_button);

        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        helpText = findViewById(R.id.credential_help);
        // fromMenu is read in onCreate before initViews runs, so here it already reflects the
        // intent extra.
        if (fromMenu) {
            loginButton.setText(getString(R.string.save));
        }
        FontUtils.applyTypeface((TextView) findViewById(R.id.username_label), "OratorpraOiText2.ttf");
        FontUtils.applyTypeface(loginButton, "OratorpraOiText2.ttf");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * This must run after initViews, because it uses the views that initViews looked up. The
     * confirmation field gets no watcher, so its text never changes the button state.
     */
    public void setListeners() {

        loginButton.setOnClickListener(new SaveClickListener(this));
        helpText.setOnClickListener(new HelpLinkClickListener(this));
        userInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
    }

    /**
     * Returns true only when both the user name and the password have text. Whitespace-only input
     * counts as filled, because nothing is trimmed here.
     */
    public boolean isFormFilled() {
        if (!TextUtils.isEmpty(userInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.createWithLayout(savedInstanceState, R.layout.credentials);
        fromMenu = getIntent().getBooleanExtra("FROM_MENU_SCREEN", false);
        initViews();
        setListeners();
        // Listeners are attached before these setText calls, so each call fires onTextChanged and
        // the button's enabled state matches the prefilled values.
        userInput.setText(PreferencesHelper.getString(this, R.string.key_msisdn, ""));
        passwordInput.setText(PreferencesHelper.getString(this, R.string.key_password, ""));
        confirmInput.setText(PreferencesHelper.getString(this, R.string.key_confirmation_code, ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Hides the first item of the menu that the superclass built.
        optionsMenu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        loginButton.setEnabled(isFormFilled());
    }
}
