package br.com.bellalio.wifi.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.service.UserTokenRetreiverService;
import br.com.bellalio.wifi.splash.SplashActivity;
import br.com.bellalio.wifi.termsofuse.CheckNewTermsOfUseService;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.core.SessionManager;
import app.faq.FaqFragment;
import app.home.HomeFragment;
import wifi.profiles.BehaviourRegistry;

import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountArea;
import stubserver.StubServer;
import stubserver.TermsArea;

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

    /** Runs the service of this class that the app started, and waits up to 5 s for its work to show. */
    private static void runStarted(Class<? extends IntentService> type, BooleanSupplier done) throws InterruptedException {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** Opening the drawer checks the terms of use: the config's version 1 is fetched from the terms host and stored. */
    @Test
    public void theDrawerFetchesTheTermsOfUse() throws Exception {
        SharedPreferencesWrapper prefs = new SharedPreferencesWrapper(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(BaseDrawerActivity.class).setup();
        runStarted(CheckNewTermsOfUseService.class, () -> prefs.getTermsOfUseVersion() == 1);
        assertEquals(TermsArea.DOCUMENTS.get("/contrato/1/contrato_de_adesao.html"), Hawk.get("terms_pt"));
    }

    /** A user signed in with a password and no token yet: opening the drawer fetches the token from the account API. */
    @Test
    public void theDrawerFetchesTheTokenOfASignedInUser() throws Exception {
        SessionManager.instance = null; // the singleton keeps the context of an earlier test's application
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.saveCredentials("joao", "segredo1");
        Robolectric.buildActivity(BaseDrawerActivity.class).setup();
        runStarted(UserTokenRetreiverService.class, () -> session.getUserToken() != null);
        assertEquals("joao", AccountArea.STORE.tokens.get(session.getUserToken()));
    }
}
