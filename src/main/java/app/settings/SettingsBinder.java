/*
 * Pushes the model's settings into SettingsView, then routes its checked and unchecked events to
 * SettingsModel.updateSetting with true or false, so each toggle of a keyed setting is saved.
 */
package app.settings;

import br.com.bellalio.wifi.domain.Setting;
import br.com.bellalio.wifi.settings.SettingsView;

import app.listeners.ValueListener;

public class SettingsBinder {
    public static void bind(SettingsFragment fragment, SettingsView view, SettingsModel model) {

        view.setSettings(model.getSettings());

        view.addListener((ValueListener<Setting>) setting -> model.updateSetting(setting, true, fragment.getActivity()), SettingsView.ListenerTypes.SETTING_CHECKED);

        view.addListener((ValueListener<Setting>) setting -> model.updateSetting(setting, false, fragment.getActivity()), SettingsView.ListenerTypes.SETTING_UNCHECKED);
    }
}
