package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.bellalio.oiwifi.activity.AboutActivity;

class OpenAboutPreferenceListener implements Preference.OnPreferenceClickListener { // chama a aboutActivity
	final SettingsActivity settings;

	OpenAboutPreferenceListener(SettingsActivity settingsactivity) { // construtor
		settings = settingsactivity;
	}

	public boolean onPreferenceClick(final Preference preference) { // toca preferencia
		settings.startActivity(new Intent(settings, AboutActivity.class));
		return false;
	}
}
