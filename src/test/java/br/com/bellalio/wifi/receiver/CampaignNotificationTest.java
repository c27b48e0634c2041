package br.com.bellalio.wifi.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import app.auth.GlobalFlags;
import app.core.AdIdManager;
import app.event.payload.EventMessage;
import app.event.payload.RetainedEvent;
import app.notification2.NotificationSenderProvider;
import app.notification2.NotificationTrigger;
import app.startup.AppStartupHandler;
import app.util.WisprPrefs;
import app.wifi.connection.WifiConnectionInfo;
import br.com.bellalio.wifi.application.ConnectionManagerApplication;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.renewal.RenewalActivity;
import wifi.resources.StringResources;
import stubserver.CampaignArea;
import stubserver.StubServer;

/**
 * The app's local notifications: a login on a known network looks up the user's campaign and
 * shows it as the connected notification, whose tap reaches CampaignReceiver; a tap on the
 * sponsored-navigation notification opens the renewal screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignNotificationTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        NotificationSenderProvider.instance = null; // the singleton keeps the context of an earlier test's application
        GlobalFlags.setPaused(false);
        GlobalFlags.setActive(false);
    }

    private Notification awaitNotification(int id) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void aCampaignOnConnectIsNotifiedAndItsTapOpensItsLink() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"EXAMPLE-WIFI\"");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        WisprPrefs.putStringByResId(app, StringResources.mcareWifi_pref_username, "joao");
        AdIdManager.getInstance().prefs.edit().putString("kAdId", "ad-1").commit();
        CampaignArea.CAMPAIGNS.put("joao", "{\"id\":7,\"name\":\"Verao\",\"notificationDetails\":"
                + "{\"title\":\"Promo\",\"subtitle\":\"Praia\",\"urlClick\":\"https://promo.example/verao\"}}");

        // Straight to this app's handler: EventBus still holds those of earlier tests' applications.
        ((AppStartupHandler) ((ConnectionManagerApplication) app).startupHandler).onNotificationEvent(
                RetainedEvent.fromMessage(new EventMessage.Builder().setState(State.WISPR_AUTHENTICATION_SUCCESS)
                        .setConnection(WifiConnectionInfo.fromCurrentConnection(app)).build()));

        Notification notification = awaitNotification(1206);
        assertNotNull(notification);
        assertEquals("Promo", shadowOf(notification).getContentTitle());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(1, CampaignArea.LOOKUPS.size());
        assertTrue(CampaignArea.LOOKUPS.get(0), CampaignArea.LOOKUPS.get(0).startsWith("joao?advertisingId=ad-1"));

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://promo.example/verao", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(manager).getNotification(1206));
    }

    @Test
    public void aSponsoredNavigationTapOpensTheRenewalScreen() throws Exception {
        NotificationTrigger.sendSponsoredNavigation(app);

        awaitNotification(1210).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RenewalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(manager).getNotification(1210));
    }
}
