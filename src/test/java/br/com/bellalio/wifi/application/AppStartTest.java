package br.com.bellalio.wifi.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.splash.SplashActivity;

import app.faq.FaqFragment;
import app.home.HomeFragment;
import wifi.profiles.BehaviourRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The host created the manifest's Application and its onCreate ran to the end. */
    @Test
    public void theAppStartRunsToTheEndOfOnCreate() {
        ConnectionManagerApplication app = (ConnectionManagerApplication) RuntimeEnvironment.getApplication();
        assertTrue(BehaviourRegistry.getInstance().hasBehaviours());
        assertTrue(EventBus.getDefault().isRegistered(app));
    }

    /** Splash counts down, opens the drawer screen, and Home is shown; a drawer entry opens FAQ. */
    @Test
    public void theLauncherReachesTheDrawerWithHomeAndAnEntryOpensItsScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseDrawerActivity.class.getName(), next.getComponent().getClassName());

        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.getNavigationDrawer().getCurrentFragment() instanceof HomeFragment);
        assertTrue(drawer.findViewById(R.id.fragment_home_actionbutton).isShown());

        drawer.getNavigationDrawer().navigationView.getMenu().performIdentifierAction(R.id.navigation_item_faq, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.getNavigationDrawer().getCurrentFragment() instanceof FaqFragment);
    }
}
