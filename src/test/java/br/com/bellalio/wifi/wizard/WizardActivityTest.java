package br.com.bellalio.wifi.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.start.AccountStartActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WizardActivityTest {

    @Test
    public void skipWithoutCredentialsOpensAccountStartAndRecordsTheWizardAsSeen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
        WizardActivity activity = controller.get();

        activity.findViewById(R.id.activity_wizard_textview_skip).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(AccountStartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
        assertTrue(new SharedPreferencesWrapper(app).hasSeenWizard());
    }
}
