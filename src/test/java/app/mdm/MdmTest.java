package app.mdm;

import static br.com.bellalio.oiwifi.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.EditText;


import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.mdm.queue.UserManager;
import app.mdm.storage.FileStore;
import app.notification.InAppManager;
import app.notification.InboxManager;
import app.notification.MdmNotifications;
import app.notification.ui.InboxAdapter;
import app.view.ids.ViewIds;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMInboxActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;
import br.com.quadevo.mdm.libs.android.notification.services.MDMMessagingService;
import mdm.start.Bootstrap;
import stubserver.MdmArea;
import stubserver.StubServer;

/**
 * The MDM SDK against the stand-in (MdmArea): the start registers the device and stores its user
 * id and endpoints; a push message is notified and its tap opens the inbox; an inbox delete is
 * reported; an in-app survey shown on an activity's resume posts its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MdmTest {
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

    @Before
    public void setUp() throws Exception {
        // The app's own start (no advertising id here) and an earlier test's queue and device
        // runs, whose flags and listeners are static, must be over before the stored user is set.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().map(t -> t.getClass().getEnclosingClass())
                .noneMatch(c -> c != null && c.getClassLoader() == UserManager.class.getClassLoader()
                        && c.getName().matches("(app\\.mdm|app\\.notification|br\\.com\\.quadevo)\\..*")));
        UserManager.setListeners(new CopyOnWriteArrayList<>());
        InAppManager.setLifecycleCallbacks(null); // the tracker keeps an earlier test's application
        MdmNotifications.setProcessing(false);
        MdmArea.REQUESTS.clear();
        // Play services' advertising id is not reachable here: the user holds the id of an
        // earlier start that failed two days ago, and the user is built anew from the asset.
        FileStore.saveJson(app, "", MDMUser.class);
        MDMUser user = UserManager.getUser(app);
        user.setAdvertisingId("ad-1");
        user.setStartedDate(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        user.setStarted(false);
        user.setEuid("");
        FileStore.saveJson(app, user.toJson().toString(), MDMUser.class);
    }

    private static Notification promo(NotificationManager manager) {
        return shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "Promo".equals(shadowOf(n).getContentTitle())).findFirst().orElse(null);
    }

    private static boolean received(String prefix) {
        return MdmArea.REQUESTS.stream().anyMatch(r -> r.startsWith(prefix));
    }

    private static Map<String, String> message(String campaign) {
        Map<String, String> data = new HashMap<>();
        data.put("sender", "mdm");
        data.put("campaign", campaign);
        data.put("pushset", "p1");
        data.put("title", "Promo");
        data.put("body", "Praia");
        data.put("features", "[\"push\",\"inbox\"]");
        data.put("content", "{\"webView\":{\"title\":\"Verao\",\"url\":\"https://promo.example/verao\"}}");
        return data;
    }

    @Test
    public void theStartRegistersAndStoresTheUserIdAndEndpoints() throws Exception {
        Bootstrap.start(app);

        waitFor(() -> UserManager.getUser(app).getEndpoints() != null);
        String init = MdmArea.REQUESTS.stream().filter(r -> r.startsWith("POST start.mdm-vendor.example/init")).findFirst().get();
        assertTrue(init, init.contains("\"advertisingId\":\"ad-1\"") && init.contains("\"appId\":\"br.com.bellalio.oiwifi\""));
        MDMUser user = UserManager.getUser(app);
        assertEquals(MdmArea.USERS.get("ad-1|br.com.bellalio.oiwifi"), user.getEuid());
        assertEquals("https://report.vendor.example/inbox/delete",
                user.getEndpoints().getReportEndpoints().inboxDeleteUrl(app));
        // The device start and the push token follow under the new user id.
        waitFor(() -> received("POST device.vendor.example/initialize|" + user.getEuid())
                && received("POST notification.vendor.example/token|" + user.getEuid()));
    }

    @Test
    public void aStoredUserWithoutAdvertisingIdKeepsItsIdAndApp() throws Exception {
        MDMUser user = UserManager.getUser(app);
        user.setAdvertisingId(null);
        user.setEuid("e-1");
        FileStore.saveJson(app, user.toJson().toString(), MDMUser.class);

        MDMUser stored = UserManager.getUser(app);
        assertEquals("e-1", stored.getEuid());
        assertEquals("br.com.bellalio.oiwifi", stored.getAppId());
    }

    @Test
    public void aResetUserStartsAgainWithItsIdAndApp() throws Exception {
        // What NetworkClient does when a back end answers 401 or 403: the start date is cleared.
        UserManager.resetUser(app);

        assertTrue(MdmArea.REQUESTS.toString(), MdmArea.REQUESTS.stream().anyMatch(r -> r.startsWith("POST start.mdm-vendor.example/init")
                && r.contains("\"advertisingId\":\"ad-1\"") && r.contains("\"appId\":\"br.com.bellalio.oiwifi\"")));
    }

    @Test
    public void aPushMessageIsNotifiedAndItsTapOpensTheInbox() throws Exception {
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList()); // in the background
        MDMMessagingService service = Robolectric.setupService(MDMMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message("c1")));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> promo(manager) != null);
        Notification notification = promo(manager);
        // The delivery report goes through the report queue, which may post it after the notification.
        waitFor(() -> received("POST report.vendor.example/deliver"));
        assertEquals(1, InboxManager.loadItems(app).length);

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MDMInboxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> received("POST report.vendor.example/open"));
    }

    @Test
    public void anInboxDeleteIsReported() throws Exception {
        assertTrue(UserManager.requestStartPermission(app));
        InboxManager.saveItem(new MDMInboxItem(new MDMData(message("c2"))), app);
        MDMInboxActivity activity = Robolectric.buildActivity(MDMInboxActivity.class).setup().get();

        ((InboxAdapter) activity.tabLists.get(0).getAdapter()).toggleSelection(0);
        assertNotNull(activity.actionMode);
        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(ViewIds.action_delete));

        assertEquals(0, InboxManager.loadItems(app).length);
        waitFor(() -> received("POST report.vendor.example/inbox/delete"));
        assertTrue(MdmArea.REQUESTS.toString(), MdmArea.REQUESTS.stream()
                .anyMatch(r -> r.startsWith("POST report.vendor.example/inbox/delete") && r.contains("\"campaign\":\"c2\"")));
    }

    @Test
    public void aSurveyShownOnResumePostsItsAnswer() throws Exception {
        assertTrue(UserManager.requestStartPermission(app));
        Map<String, String> survey = message("c3");
        survey.put("features", "[\"inapp\"]");
        survey.put("content", "{\"survey\":{\"title\":\"Pesquisa\",\"body\":\"Gostou?\",\"buttonPositive\":\"Enviar\",\"type\":\"text\"}}");
        InAppManager.saveItem(new MDMInAppItem(new MDMData(survey)), app);
        InAppManager.initialize(app);
        waitFor(() -> InAppManager.getLifecycleCallbacks() != null);

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(ViewIds.survey_text)).setText("Sim");
        dialog.findViewById(ViewIds.survey_positive).performClick();

        waitFor(() -> received("POST report.vendor.example/inapp/text"));
        assertTrue(MdmArea.REQUESTS.toString(), MdmArea.REQUESTS.stream()
                .anyMatch(r -> r.startsWith("POST report.vendor.example/inapp/text") && r.contains("\"text\":\"Sim\"")));
        assertEquals(0, InAppManager.loadItems(app).length);
    }
}
