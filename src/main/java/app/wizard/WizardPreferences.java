/*
 * Wraps the shared preference store to record that the wizard has been seen.
 */
package app.wizard;

import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

/**
 * Stores wizard preferences
 */
public class WizardPreferences {
	public SharedPreferencesWrapper preferences;

	public WizardPreferences(SharedPreferencesWrapper preferences) {
		this.preferences = preferences;
	}

	public void markWizardSeen() {
		// Writes true under HAS_SEEN_WIZARD; nothing in this class clears it.
		preferences.putBooleanPreference(SharedPreferencesWrapper.mobiwifiPreference.HAS_SEEN_WIZARD, true);
	}
}
