package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

public class SettingsActivity extends PreferenceActivity { // activity com as preferencias da tela de configuracoes

	Context context;
	private boolean fromMenu; // indica se acessado pelo menu
	private Preference aboutPref; // preferencia que chama a activity about
	private Preference helpPref; // preferencia de ajuda
	private CheckBoxPreference autoConnectPref; // caixa que controla as preferencias dependentes
	private CheckBoxPreference enablePref; // caixa que controla as preferencias dependentes

	// desativa "terminais visiveis" e "redes privadas" quando as duas caixas estiverem desmarcadas
	final void updatePreferenceState() { // ativa ou desativa as preferencias dependentes
		if (!(PreferencesHelper.getBoolean(context, R.string.NOTIFY_FREE_ZONE, true) || PreferencesHelper.getBoolean(context, R.string.ENABLE_PREFERENCE_KEY, true))) {
			findPreference(getString(R.string.ENABLE_BROADCAST_ADS_PREFERENCE_KEY)).setEnabled(false); // desativa terminais visiveis
			findPreference(getString(R.string.ENABLE_PRIVATE_NETWORK_PREFERENCE_KEY)).setEnabled(false); // desativa redes privadas
		} else {
			findPreference(getString(R.string.ENABLE_BROADCAST_ADS_PREFERENCE_KEY)).setEnabled(true);
			findPreference(getString(R.string.ENABLE_PRIVATE_NETWORK_PREFERENCE_KEY)).setEnabled(true);
		}
	}

	public void findPreferences() { // acha as preferencias do XML
		aboutPref = findPreference(getString(R.string.KEY_WIFI_NETWORK_INFO_ABOUT));
		helpPref = findPreference(getString(R.string.KEY_WIFI_NETWORK_INFO_HELP));
		context = getApplicationContext();
		// Get the intent that started this activity
		Intent intent = getIntent();
		fromMenu = intent.getBooleanExtra("FROM_MENU_SCREEN", false);
		autoConnectPref = (CheckBoxPreference)findPreference(getString(R.string.NOTIFY_FREE_ZONE));
		enablePref = (CheckBoxPreference)findPreference(getString(R.string.ENABLE_PREFERENCE_KEY));
	}

	public void bindListeners() {
		aboutPref.setOnPreferenceClickListener(new OpenAboutPreferenceListener(this));
		helpPref.setOnPreferenceClickListener(new HelpPreferenceListener(this));
		autoConnectPref.setOnPreferenceClickListener(new UpdateStatePreferenceListener(this)); // atualiza estado das preferencias dependentes
		enablePref.setOnPreferenceClickListener(new ReloadStatePreferenceListener(this)); // atualiza estado das preferencias dependentes
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(R.layout.preferences);
		findPreferences();
		bindListeners();
		updatePreferenceState();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) { // tecla do celular pressionada
		if (keyCode == KeyEvent.KEYCODE_BACK) { // back button
			if (fromMenu) {
				PreferencesHelper.putBoolean(this, R.string.FORCE_INIT, true);
			}
			finish();
			return true;
		} else {
			return false;
		}
	}
}
