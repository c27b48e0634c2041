package app.wifi.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsPreferencesFragmentTest {

    /** The auto-auth switch of the preference screen is saved under the key its reader uses. */
    @Test
    public void theAutoAuthSwitchTurnedOffIsReadBackByThePreferencesWrapper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsPreferencesFragment fragment = new SettingsPreferencesFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new SharedPreferencesWrapper(activity).isAutoAuth());

        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.autoAuthPreference) {
                list.performItemClick(null, i, i);
            }
        }

        assertFalse(new SharedPreferencesWrapper(activity).isAutoAuth());
        assertEquals(activity.getString(R.string.settings_notify_known_network_description),
                fragment.knownNetworkPreference.getSummary().toString());
    }
}
