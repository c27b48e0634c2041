package unnamed;

import android.preference.Preference;

class UpdateStatePreferenceListener implements Preference.OnPreferenceClickListener { // atualiza o estado da preferencia
	final SettingsActivity settings;

	UpdateStatePreferenceListener(SettingsActivity settingsactivity) { // construtor
		settings = settingsactivity;
	}

	public boolean onPreferenceClick(final Preference preference) { // toca preferencia
		settings.updatePreferenceState();
		return true;
	}
}
