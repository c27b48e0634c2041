package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalio.oiwifi.model.GeoPointBean;
import com.bellalio.oiwifi.network.service.LogOffService;
import com.bellalio.oiwifi.network.service.WISPrLoggerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import app.wifi.wispr.ShadowSaxXml;
import stubserver.AccountArea;
import stubserver.StubServer;
import stubserver.WifiArea;

/**
 * The older client: credentials saved on its form reach the WISPr login service, which logs in at
 * the stand-in gateway and broadcasts its result; the status screen connects and disconnects; the
 * network list shows scan results; the hotspot list comes nearest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowSaxXml.class)
public class LegacyClientTest {

    private StubServer server;
    private Context context;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AccountArea.STORE.reset(); // the gateway's users are the account back end's
        context = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("OI_WIFI");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void saveCredentials(String user, String password) {
        saveCredentials(user, password, "");
    }

    private void saveCredentials(String user, String password, String confirmationCode) {
        CredentialsActivity form = Robolectric.buildActivity(CredentialsActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.username_input)).setText(user);
        ((EditText) form.findViewById(R.id.password_input)).setText(password);
        ((EditText) form.findViewById(R.id.confirm_input)).setText(confirmationCode);
        form.findViewById(R.id.credentials_save_button).performClick();
        assertTrue(form.isFinishing());
    }

    private void handle(Class<? extends IntentService> type, Intent intent) {
        IntentService service = Robolectric.buildService(type, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    private void logIn(String action) {
        handle(WISPrLoggerService.class, new Intent(context, WISPrLoggerService.class).setAction(action)
                .putExtra(context.getString(R.string.intent_ssid), "\"OI_WIFI\""));
    }

    @Test
    public void loginServiceLogsInWithTheSavedCredentials() {
        saveCredentials("joao", "segredo1");

        logIn(WISPrLoggerService.fonLogAction);

        assertTrue(WifiArea.isLoggedIn());
        assertTrue(WifiHelper.isLoginSuccessful(context));
        assertEquals("com.bellalio.oiwifi.WISPR_LOGGER",
                shadowOf((Application) context).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void refusedLoginIsNotifiedAndNotSuccessful() {
        saveCredentials("joao", "wrong");

        logIn(WISPrLoggerService.fonLogAction);

        assertFalse(WifiArea.isLoggedIn());
        assertFalse(WifiHelper.isLoginSuccessful(context));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void vexLoginTakesTheConfirmationCodeAsPassword() {
        saveCredentials("21999990000", "senha123", "1234");
        logIn(WISPrLoggerService.vexLogAction);
        assertFalse(WifiArea.isLoggedIn());

        saveCredentials("21999990000", "senha123", "4321");
        logIn(WISPrLoggerService.vexLogAction);
        assertTrue(WifiArea.isLoggedIn());
        assertTrue(WifiHelper.isLoginSuccessful(context));
    }

    @Test
    public void logOffReachesTheGatewayWithTheStoredUrl() {
        saveCredentials("joao", "segredo1");
        logIn(WISPrLoggerService.fonLogAction);

        WifiHelper.startLogOff(context);
        Intent logOff = shadowOf((Application) context).getNextStartedService();
        assertEquals(LogOffService.class.getName(), logOff.getComponent().getClassName());
        handle(LogOffService.class, logOff);

        assertFalse(WifiArea.isLoggedIn());
    }

    @Test
    public void statusScreenConnectsAndDisconnects() {
        saveCredentials("joao", "segredo1");
        WifiStatusActivity status = Robolectric.buildActivity(WifiStatusActivity.class).setup().get();
        assertEquals(context.getString(R.string.disconnected), status.statusText.getText().toString());

        status.connectButton.performClick();
        Intent login = shadowOf((Application) context).getNextStartedService();
        assertEquals(WISPrLoggerService.metroLogAction, login.getAction());
        assertEquals("\"OI_WIFI\"", login.getStringExtra(context.getString(R.string.netPrefSsid)));

        PreferencesHelper.putString(context, R.string.lastLoginResult, StatusCodes.LOGIN_SUCCEEDED);
        context.sendBroadcast(new Intent("com.bellalio.oiwifi.WISPR_LOGGER"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.connected), status.statusText.getText().toString());
        assertEquals(View.VISIBLE, status.disconnectButton.getVisibility());

        status.disconnectButton.performClick();
        assertEquals(LogOffService.class.getName(),
                shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void networkListShowsScanResults() throws Exception {
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "OI_WIFI";
        hotspot.BSSID = "00:11:22:33:44:66";
        hotspot.capabilities = "[ESS]";
        hotspot.level = -50;
        WifiNetworksActivity list = Robolectric.buildActivity(WifiNetworksActivity.class).setup().get();
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));

        // The receiver asks for the next scan each time, which the shadow answers at once: call it
        // once rather than looping on the main looper.
        new ScanResultReceiver(list).onReceive(context, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        assertEquals(1, list.networkAdapter.getCount());
        View row = list.networkAdapter.getView(0, null, null);
        assertEquals("OI_WIFI", ((TextView) row.findViewById(R.id.ssid)).getText().toString());
    }

    @Test
    public void hotspotsComeNearestFirst() throws Exception {
        Location here = new Location("test");
        here.setLatitude(-22.9665);
        here.setLongitude(-43.1845);
        List<GeoPointBean> points = new GeoPointsRepository(
                Robolectric.buildActivity(android.app.Activity.class).get()).getGeoPointsNear(here);

        assertEquals("Academia Praia", points.get(0).name);
        assertTrue(points.get(0).distance < points.get(1).distance);
    }
}
