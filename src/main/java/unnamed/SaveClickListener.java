/*
 * Saves the credentials form's three fields, trimmed, into preferences, shows a short saving toast
 * and closes the screen.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

class SaveClickListener implements View.OnClickListener {

    final CredentialsActivity activity;

    SaveClickListener(CredentialsActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        // Values are trimmed here but not in isFormFilled, so a user name of only spaces enables
        // the button yet is saved as empty.
        PreferencesHelper.putString(activity, R.string.key_msisdn, activity.userInput.getText().toString().trim());
        PreferencesHelper.putString(activity, R.string.key_password, activity.passwordInput.getText().toString().trim());
        PreferencesHelper.putString(activity, R.string.key_confirmation_code, activity.confirmInput.getText().toString().trim());

        Toast.makeText(activity, "Salvando...", Toast.LENGTH_SHORT).show();

        // When the screen was opened from the menu, the dialog preference is also set to true;
        // otherwise it is left unchanged.
        if (activity.fromMenu) {
            PreferencesHelper.putBoolean(activity, R.string.key_show_credentials_dialog, true);
        }
        activity.finish();
    }
}
