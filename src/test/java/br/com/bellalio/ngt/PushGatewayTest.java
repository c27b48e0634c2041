package br.com.bellalio.ngt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AdIdManager;
import app.core.ConfigWrapper;
import app.core.NgtRegistrar;
import app.core.RemoteConfigLoader;
import app.image.loader.BitmapDownloaderHolder;
import br.com.bellalio.ngt.receiver.NotificationActionBroadcastReceiver;
import br.com.quadevo.mdm.libs.android.notification.services.MDMMessagingService;
import stubserver.PushGatewayArea;
import stubserver.StubServer;
import wifi.jobs.NgtRegisterJob;
import wifi.jobs.WifiJobCreator;
import wifi.resources.StringResources;

/**
 * The push gateway (remote config "notificationGateway"): the register job posts the push token and
 * the user; a gateway message is shown as a rich notification (type 3 too) whose dismissal posts
 * the DISMISS callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushGatewayTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        RemoteConfigLoader.Companion.load();
        ConfigWrapper.init(app);
        BitmapDownloaderHolder.initialize(app);
        // The signed-in user, where WisprPrefs reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(StringResources.mcareWifi_pref_username), "joao@oiwifi").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> await(String path) throws InterruptedException {
        for (int i = 0; i < 100 && PushGatewayArea.received(path).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return PushGatewayArea.received(path);
    }

    @Test
    public void registerJobPostsTokenAndUser() throws Exception {
        // An advertising id as AdIdManager keeps it (there are no Play services here).
        app.getSharedPreferences("prefAdId", Context.MODE_PRIVATE).edit()
                .putString("kAdId", "ad-1").putLong("kAdIdUpd", System.currentTimeMillis()).commit();
        AdIdManager.initialize(app);
        try {
            JobManager.instance();
        } catch (IllegalStateException e) {
            JobManager.create(app);
        }
        JobManager.instance().addJobCreator(new WifiJobCreator());
        NgtRegisterJob.Companion.schedule();
        int id = JobManager.instance().getAllJobRequestsForTag(NgtRegisterJob.TAG).iterator().next().getJobId();
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), id);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));

        List<String> posted = await("/register");
        assertEquals(1, posted.size());
        JsonObject body = JsonParser.parseString(posted.get(0)).getAsJsonObject();
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), body.get("token").getAsString());
        assertEquals("joao@oiwifi", body.get("userKey").getAsString());
        assertEquals("wifi-app", body.get("application").getAsString());
    }

    private static RemoteMessage gatewayMessage(String trackingId, String notification) {
        Map<String, String> data = new HashMap<>();
        data.put("TRAKING_ID", trackingId);
        data.put("notification", notification);
        return new RemoteMessage(data);
    }

    @Test
    public void gatewayMessageIsShownAndItsDismissalCalledBack() throws Exception {
        NgtRegistrar.register(app, "token-1");
        MDMMessagingService service = Robolectric.setupService(MDMMessagingService.class);
        service.onMessageReceived(gatewayMessage("t-1", "{\"type\":0,\"contentTitle\":\"Oferta\",\"contentText\":\"Nova rede\"}"));
        service.onMessageReceived(gatewayMessage("t-3", "{\"type\":3,\"displayName\":\"Oi\",\"sender\":\"Oi\",\"bigText\":\"Ola\",\"when\":1}"));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification("t-3".hashCode()));
        Notification shown = notifications.getNotification("t-1".hashCode());
        new NotificationActionBroadcastReceiver().onReceive(app, shadowOf(shown.deleteIntent).getSavedIntent());

        List<String> callbacks = await("/callback");
        assertTrue(callbacks.toString(), callbacks.get(0).contains("ACTION=DISMISS\nTRAKING-ID=t-1\nNOTIFICATION-FROM=DEVICE"));
    }
}
