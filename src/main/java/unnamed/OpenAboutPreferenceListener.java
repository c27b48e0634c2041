/*
 * Opens the about screen by class name when the bound settings preference is tapped.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;


class OpenAboutPreferenceListener implements Preference.OnPreferenceClickListener { // chama a aboutActivity
	final SettingsActivity settings;

	OpenAboutPreferenceListener(SettingsActivity activity) { // construtor
		settings = activity;
	}

	public boolean onPreferenceClick(final Preference preference) { // toca preferencia
		settings.startActivity(new Intent().setClassName(settings, "br.com.bellalio.wifi.about.AboutActivity"));
		// Returning false reports the click as unhandled, so the preference's default click
		// handling still runs.
		return false;
	}
}
