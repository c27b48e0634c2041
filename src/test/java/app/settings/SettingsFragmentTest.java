package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.util.WisprPrefs;
import wifi.prefs.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsFragmentTest {

    @Test
    public void aSwitchTurnedOffIsReadBackByTheLoginJobsKey() {
        ListView list = open();
        list.getAdapter().getView(0, null, list).performClick();

        assertFalse(new SharedPreferencesWrapper(list.getContext()).isAutoAuth());
        assertFalse(WisprPrefs.getBooleanByKey(list.getContext(), PreferenceKeys.autoLogin, true));
    }

    @Test
    public void theCategoryRowHasNoKeyAndSavesNothing() {
        ListView list = open();
        int before = new SharedPreferencesWrapper(list.getContext()).getPreferences().getAll().size();

        list.getAdapter().getView(3, null, list).performClick();

        assertTrue(new SharedPreferencesWrapper(list.getContext()).getPreferences().getAll().size() == before);
    }

    private static ListView open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettingsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.fragment_settings_listview);
    }
}
