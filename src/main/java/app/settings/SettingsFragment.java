/*
 * Fragment hosting the settings screen: createContentView creates a SettingsModel over the
 * activity's resources and shared preferences plus a SettingsView, and bindPresenter connects them
 * through SettingsBinder.
 */
package app.settings;

import android.view.View;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.settings.SettingsView;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingsFragment extends BaseFragment {

    public SettingsModel settingsModel;

    public SettingsView settingsView;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View createContentView() {

        // Both fields are null until this runs, and bindPresenter reads them, so this must come
        // first.
        settingsModel = new SettingsModel(getActivity().getResources(), new SharedPreferencesWrapper(getActivity()));
        settingsView = new SettingsView(getActivity());

        return settingsView.getView();
    }

    @Override
    public void bindPresenter() {
        SettingsBinder.bind(this, settingsView, settingsModel);
    }

    @Override
    public String getTitle() {
        return this.getString(R.string.drawermenu_settings);
    }
}
