package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * The settings' help entry: opens the help page in the browser.
 */
class HelpPreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settings;

	HelpPreferenceListener(SettingsActivity activity) {
		settings = activity;
	}

	public boolean onPreferenceClick(final Preference preference) {
		settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getString(R.string.url_help))));
		return true;
	}
}
