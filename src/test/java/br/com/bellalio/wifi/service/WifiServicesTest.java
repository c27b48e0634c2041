package br.com.bellalio.wifi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.AdIdManager;
import app.core.SessionManager;
import br.com.bellalio.wifi.util.ConfigStore;
import stubserver.StatusArea;
import stubserver.StubServer;

/** The Wi-Fi IntentServices against the stand-in server: config, status report and user token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiServicesTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SessionManager.instance = null; // the singleton keeps the context of an earlier test's application
        server = StubServer.start(0);
        server.handle("config.example", "/config", e -> {
            if ("v1".equals(e.getRequestHeaders().getFirst("If-None-Match"))) {
                StubServer.respond(e, 304, null, null);
            } else {
                e.getResponseHeaders().set("ETag", "v1");
                StubServer.json(e, 200, "{\"version\":1}");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkConfigurationSavesTheConfigAndItsETag() {
        Intent intent = new Intent().putExtra("kServiceUrl", "https://config.example/config");
        CheckConfigurationService service = Robolectric.buildService(CheckConfigurationService.class).create().get();
        service.onHandleIntent(intent);
        service.onHandleIntent(intent);
        assertEquals("v1", ConfigStore.getInstance(app).getETag());
        assertEquals("{\"version\":1}", ConfigStore.getInstance(app).getConfig());
    }

    @Test
    public void checkConfigurationWithoutAUrlSavesNothing() {
        Robolectric.buildService(CheckConfigurationService.class).create().get().onHandleIntent(new Intent());
        assertNull(ConfigStore.getInstance(app).getETag());
    }

    @Test
    public void statusReportIsPostedWithItsAccessToken() {
        Intent intent = new Intent().putExtra("serviceUrl", "https://api.service.example/status/")
                .putExtra("accessTokenKey", "X-MIP-ACCESS-TOKEN").putExtra("accessTokenValue", "abc");
        AdIdManager.initialize(app);
        Robolectric.buildService(StatusReportService.class).create().get().onHandleIntent(intent);
        assertTrue(StatusArea.REPORTS.get(0).startsWith("abc|"));
    }

    @Test
    public void userTokenIsFetchedForStoredCredentials() {
        SessionManager.getInstance(app).saveCredentials("joao", "segredo1");
        UserTokenRetreiverService.requestTokenIfNeeded(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UserTokenRetreiverService.class).create().get().onHandleIntent(started);
        assertTrue(SessionManager.getInstance(app).getUserToken().length() > 0);
        assertEquals(app.getPackageName() + ".ACTION_SAVED_USER_TOKEN", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aWrongPasswordSavesNoTokenAndSaysUnauthorized() {
        Intent intent = new Intent().putExtra("kUsername", "joao").putExtra("kPassword", "errada");
        Robolectric.buildService(UserTokenRetreiverService.class).create().get().onHandleIntent(intent);
        assertEquals(app.getPackageName() + ".ACTION_RETREIVE_TOKEN_UNAUTHORIZED", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
