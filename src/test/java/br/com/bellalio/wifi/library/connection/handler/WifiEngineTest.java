package br.com.bellalio.wifi.library.connection.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import app.home.HomeFragment;
import app.networks.list.NetworkListFragment;
import app.notification2.NotificationSenderProvider;
import app.util.WifiConnectUtil;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.library.service.WifiLibService;
import stubserver.StubServer;

/**
 * The Wi-Fi engine in the started app: a scan with a configured SSID in range (EXAMPLE-WIFI, from
 * the default config) reaches the known-network notification, and the drawer's network list shows
 * the scan and connects on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiEngineTest {
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        freshBus();
        server = StubServer.start(0);
    }

    /**
     * Each test's application gets a default EventBus of its own: an earlier one stays subscribed with its own
     * context and state, and a main-thread delivery still pending when its test ended (the main looper's queue is
     * then cleared) leaves that bus unable to deliver on the main thread again.
     */
    private static void freshBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        freshBus();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("EXAMPLE-WIFI", "00:11:22:33:44:55", "[ESS]", -50, 2412)));
        WifiConnectUtil.setLastSsid("");
    }

    /**
     * The app start starts WifiLibService, which registers the handlers. With a new user's settings
     * (auto-disconnect off, as the settings screen shows it), the scan broadcast runs the status
     * request, which offers the known network as notification 1205.
     */
    @Test
    public void aScanWithAConfiguredSsidInRangePostsTheKnownNetworkNotification() throws Exception {
        NotificationSenderProvider.instance = null; // the singleton keeps the context of an earlier test's application
        Intent started = shadowOf(app).getNextStartedService(); // the app start starts the monitoring service
        while (started != null && !started.getComponent().getClassName().equals(WifiLibService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        Robolectric.buildService(WifiLibService.class, started).create();
        WifiHandlerUtils.Companion.reset(); // an earlier test may have left the CONNECTED mode (180 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(1205) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(notifications).getNotification(1205));
    }

    /** Drawer "Networks": the known scan result is listed, and a tap connects to it from Home. */
    @Test
    public void theNetworkListShowsTheScanAndATapConnects() {
        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        drawer.getNavigationDrawer().navigationView.getMenu().performIdentifierAction(R.id.navigation_item_networks, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.getNavigationDrawer().getCurrentFragment() instanceof NetworkListFragment);

        ListView list = drawer.findViewById(R.id.network_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView ssid = list.getAdapter().getView(0, null, list).findViewById(R.id.network_list_ssid_name);
        assertEquals("EXAMPLE-WIFI", ssid.getText().toString());

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("EXAMPLE-WIFI", WifiConnectUtil.getLastSsid());
        assertTrue(drawer.getNavigationDrawer().getCurrentFragment() instanceof HomeFragment);
    }
}
