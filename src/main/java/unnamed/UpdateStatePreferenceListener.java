/*
 * Each tap on the bound preference makes the settings activity recompute which dependent
 * preferences are enabled.
 */
package unnamed;

import android.preference.Preference;

class UpdateStatePreferenceListener implements Preference.OnPreferenceClickListener { // atualiza o estado da preferencia
	final SettingsActivity settings;

	UpdateStatePreferenceListener(SettingsActivity activity) { // construtor
		settings = activity;
	}

	public boolean onPreferenceClick(final Preference preference) { // toca preferencia
		settings.updatePreferenceState();
		// Returning true marks the click as handled.
		return true;
	}
}
