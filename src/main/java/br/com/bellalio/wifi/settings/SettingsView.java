/*
 * Inflates the settings screen and, once given a list of settings, shows them in a list. Each item
 * click is reported to the component's listeners as a checked or unchecked event that carries the
 * clicked Setting.
 */
package br.com.bellalio.wifi.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.Setting;

import java.util.List;

import app.listeners.BaseComponent;
import app.settings.SettingsAdapter;

public class SettingsView extends BaseComponent {

    public View rootView;
    public ListView listView;
    public SettingsAdapter adapter;
    public Context context;

    /**
     * Event types passed to listeners, with the Setting as their data.
     */
    public enum ListenerTypes {
        SETTING_CHECKED, SETTING_UNCHECKED
    }

    public SettingsView(Context context) {
        this.context = context;
        // Inflated with no parent, so the caller must attach the view returned by getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_settings, null);

        listView = rootView.findViewById(R.id.fragment_settings_listview);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Each call replaces the adapter. The event type follows what isChecked reports at the moment
     * the click is handled.
     */
    public void setSettings(List<Setting> settings) {
        adapter = new SettingsAdapter(context, settings);
        adapter.setItemClickListener((view, position) -> {
            Setting setting = adapter.getItem(position);
            if (setting.isChecked()) {
                notifyListenersWithData(ListenerTypes.SETTING_CHECKED, setting);
            } else {
                notifyListenersWithData(ListenerTypes.SETTING_UNCHECKED, setting);
            }
        });

        listView.setAdapter(adapter);
    }
}
