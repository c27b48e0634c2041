/*
 * Keeps the settings list and its link to stored boolean preferences. The constructor fills an
 * insertion-ordered map from each Setting to its preference key, then sets each Setting's checked
 * flag from storage. getSettings exposes the keys in that order, and updateSetting writes a new
 * state back. The entry mapped to null acts as a category row: it reads as unchecked and
 * updateSetting never saves it.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.Setting;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingsModel {

    public Resources resources;

    public SharedPreferencesWrapper preferences;

    /**
     * Lookups use Setting's equals and hashCode, so a Setting coming from the view must match a
     * key here for updateSetting to save it.
     */
    public LinkedHashMap<Setting, SharedPreferencesWrapper.mobiwifiPreference> settingStates;

    public SettingsModel(Resources resources, SharedPreferencesWrapper preferences) {
        this.resources = resources;
        this.preferences = preferences;

        // populate setting states map.
        settingStates = new LinkedHashMap<>();

        // Insertion order here is the display order: seven entries, with the category row placed
        // fourth among six preference rows.
        settingStates.put(new Setting(this.resources.getString(R.string.settings_item1_title), this.resources.getString(R.string.settings_item1_description)),
                SharedPreferencesWrapper.mobiwifiPreference.AUTO_AUTH);

        settingStates.put(new Setting(this.resources.getString(R.string.settings_item2_title), this.resources.getString(R.string.settings_item2_description)),
                SharedPreferencesWrapper.mobiwifiPreference.NETWORK_PRIORIZATION);

        settingStates.put(new Setting(this.resources.getString(R.string.settings_item3_title), this.resources.getString(R.string.settings_item3_description)),
                SharedPreferencesWrapper.mobiwifiPreference.AUTO_DISCONNECTION);

        settingStates.put(new Setting("", "Teste de categoria"), null);

        settingStates.put(new Setting(this.resources.getString(R.string.settings_item4_title), this.resources.getString(R.string.settings_item4_description)),
                SharedPreferencesWrapper.mobiwifiPreference.MOTION_DETECTION);

        settingStates.put(new Setting(this.resources.getString(R.string.settings_item5_title), this.resources.getString(R.string.settings_item5_description)),
                SharedPreferencesWrapper.mobiwifiPreference.NOTIFY_WITH_SOUND);

        settingStates.put(new Setting(this.resources.getString(R.string.settings_item6_title), this.resources.getString(R.string.settings_item6_description)),
                SharedPreferencesWrapper.mobiwifiPreference.NOTIFY_WITH_VIBRATION);

        // Runs last, so every key is present when the checked flags are read.
        applyCheckedStates();
    }

    public final boolean isSettingEnabled(Setting setting) {
        // The category row has no preference key and is never checked.
        return settingStates.get(setting) != null && preferences.isPreferenceEnabled(settingStates.get(setting));
    }

    public List<Setting> getSettings() {
        // A fresh list, but of the same Setting objects, so checked flags changed through it are
        // shared with this map.
        return new ArrayList<>(settingStates.keySet());
    }

    /**
     * Set all stored states.
     */
    public final void applyCheckedStates() {
        for (Setting setting : settingStates.keySet()) {
            setting.setChecked(isSettingEnabled(setting));
        }
    }

    /**
     * Save preference to shared.
     *
     * @param preference the preference key.
     * @param value      the value.
     * @return true if okay.
     */
    public final boolean savePreference(SharedPreferencesWrapper.mobiwifiPreference preference, boolean value) {
        // Returns the wrapper's result; updateSetting ignores it.
        return preferences.putBooleanPreference(preference, value);
    }

    /**
     * Update a setting with a new checked state.
     *
     * @param setting the setting.
     * @param checked new state.
     */
    public void updateSetting(final Setting setting, final boolean checked, Context context) {
        // Only stores the value; the Setting's own checked flag is not changed here.
        if (settingStates.get(setting) != null) {
            savePreference(settingStates.get(setting), checked);
        }
    }
}
