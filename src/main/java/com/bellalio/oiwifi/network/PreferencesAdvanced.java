/*
 * Settings screen with no behaviour of its own; creation is left entirely to SettingsActivity.
 */
package com.bellalio.oiwifi.network;

import android.os.Bundle;

import unnamed.SettingsActivity;

public class PreferencesAdvanced extends SettingsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
