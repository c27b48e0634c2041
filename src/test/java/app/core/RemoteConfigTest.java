package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import br.com.bellalio.wifi.domain.ConfigServiceEntity;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {

    /** The start's order: Firebase, Remote Config with the in-app defaults, then ConfigWrapper. */
    @Test
    public void theInAppConfigReachesConfigWrapper() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(FirebaseApp.initializeApp(app));
        RemoteConfigLoader.Companion.load();
        ConfigWrapper.init(app);

        ConfigWrapper config = ConfigWrapper.getInstance();
        assertEquals("https://api.service.example/", config.getServiceConfig(ConfigServiceEntity.ACCOUNT_SERVICE).url);
        assertEquals("EXAMPLE-WIFI", config.getNetworks().get(0).ssids.get(0));
        assertEquals(10, config.getMinutesToNotify(30));
    }
}
