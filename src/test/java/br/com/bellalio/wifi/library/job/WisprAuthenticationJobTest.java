package br.com.bellalio.wifi.library.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static br.com.bellalio.oiwifi.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;

import app.auth.GlobalFlags;
import app.core.SessionManager;
import app.network.client.AccountService;
import app.notification2.NotificationSenderProvider;
import app.wifi.wispr.ShadowSaxXml;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.authentication.AuthenticationActivity;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO;
import br.com.bellalio.wifi.renewal.RenewalActivity;
import stubserver.AccountArea;
import stubserver.StubServer;
import stubserver.WifiArea;
import wifi.events.EventManager;
import wifi.profiles.BehaviourRegistry;

/**
 * The captive-portal login in the started app against the stand-in gateway: the device is on
 * EXAMPLE-WIFI (a configured hotspot) and location is granted; the user signs in through the
 * account screens, and the end of the sign-in hands the user and token to the network behaviours,
 * which log in. Another user's token is refused, and the error report it files is sent; the
 * session notification's disconnect logs off; signing out takes the user from the behaviours; the
 * sponsored user is offered the renewal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class WisprAuthenticationJobTest {

    private StubServer server;
    private Application app;

    @BeforeClass
    public static void freshBus() throws Exception {
        // Each test's application gets a default EventBus of its own: an earlier one stays subscribed, and a
        // main-thread delivery still pending when its test ended (the main looper's queue is then cleared) leaves
        // that bus unable to deliver on the main thread again.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AccountArea.STORE.reset();
        SessionManager.instance = null;
        AccountService.instance = null;
        NotificationSenderProvider.instance = null; // the singleton keeps the context of an earlier test's application
        GlobalFlags.setPaused(false); // a renewal pauses the campaign notifications until it ends
        WisprAuthenticationJob.Companion.setReport(true, false); // and skips the login until its ad ends
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"EXAMPLE-WIFI\"");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        freshBus();
    }

    /** Signs in through the account screens: user name and terms, then the password. */
    private void signIn(String username, String password) throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((TextView) account.findViewById(R.id.fragment_login_etusername)).setText(username);
        ((CheckBox) account.findViewById(R.id.fragment_login_tos_checkbox)).setChecked(true);
        account.findViewById(R.id.fragment_login_actionbutton).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(account).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(AuthenticationActivity.class.getName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, next[0]).setup().get();
        ((TextView) auth.findViewById(R.id.account_auth_text_input)).setText(password);
        auth.findViewById(R.id.account_auth_button_action).performClick();
        waitFor(() -> SessionManager.getInstance(app).isLoggedIn());
    }

    /** Runs the pending job of the tag, once the app has scheduled it. */
    private Job.Result runJob(String tag) throws Exception {
        waitFor(() -> !JobManager.instance().getAllJobRequestsForTag(tag).isEmpty());
        int id = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next().getJobId();
        JobProxy.Common common = new JobProxy.Common(app, new JobCat(tag), id);
        JobRequest request = common.getPendingRequest(true, true);
        return common.executeJobRequest(request, null);
    }


    private static String homeText(BaseDrawerActivity drawer, int id) {
        return ((TextView) drawer.findViewById(id)).getText().toString();
    }

    @Test
    public void aSignedInUserWhoJoinsTheHotspotIsLoggedIn() throws Exception {
        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        signIn("joao", "segredo1");

        assertEquals(Job.Result.SUCCESS, runJob("WisprAuthenticationJob"));
        assertTrue(WifiArea.isLoggedIn());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1206) != null);
        waitFor(() -> app.getString(R.string.home_resumed_connected).equals(homeText(drawer, R.id.fragment_home_resumedstatus)));
    }

    @Test
    public void anotherUsersTokenIsRefusedAndTheErrorReportIsSent() throws Exception {
        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        signIn("joao", "segredo1");
        // joao's login now carries the token the account back end issued to ana.
        String token = AccountArea.STORE.tokens.keySet().iterator().next();
        AccountArea.STORE.tokens.put(token, "ana");

        assertEquals(Job.Result.FAILURE, runJob("WisprAuthenticationJob"));
        assertEquals(State.WISPR_INCORRECT_USERNAME_OR_PASSWORD, EventManager.getInstance().getCurrentState());
        assertFalse(WifiArea.isLoggedIn());
        waitFor(() -> app.getString(R.string.home_detail_auth_error).equals(homeText(drawer, R.id.fragment_home_detailedstatus)));
        assertFalse(SessionManager.getInstance(app).isLoggedIn());
        assertEquals(1, new ErrorReportDAO(app).count());

        SendWifiReportsJob.Companion.scheduleImmediate();
        assertEquals(Job.Result.SUCCESS, runJob("SendWifiReportsJob"));
        assertEquals(0, new ErrorReportDAO(app).count());
        assertTrue(WifiArea.reports("error").get(0).contains("WISPR_RESPONSE_CODE_LOGIN_FAILED"));
    }

    @Test
    public void theSessionNotificationsDisconnectLogsOff() throws Exception {
        signIn("joao", "segredo1");
        assertEquals(Job.Result.SUCCESS, runJob("WisprAuthenticationJob"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1206) != null);

        Notification session = shadowOf(notifications).getNotification(1206);
        session.actions[0].actionIntent.send();
        waitFor(() -> !WifiArea.isLoggedIn());
    }

    @Test
    public void signingOutLogsOffAndTheBehavioursNoLongerHoldTheUser() throws Exception {
        signIn("joao", "segredo1");
        assertEquals(Job.Result.SUCCESS, runJob("WisprAuthenticationJob"));

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.fragment_login_secondarybutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !WifiArea.isLoggedIn());
        WifiInfo info = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        assertFalse(BehaviourRegistry.getInstance().findBehaviourFor(app, info).hasCredentials());
    }

    @Test
    public void theSponsoredUserIsOfferedTheRenewalWhoseAdDecides() throws Exception {
        AccountArea.STORE.users.get("21988887777").sponsoredOptIn = true;
        AccountArea.STORE.smsCodes.put("21988887777", "482913"); // the code the back end sent by SMS
        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        signIn("21988887777", "482913");

        assertEquals(Job.Result.FAILURE, runJob("WisprAuthenticationJob"));
        assertEquals(State.WISPR_SPONSORED_AUTHENTICATION_REQUIRED, EventManager.getInstance().getCurrentState());
        waitFor(() -> drawer.findViewById(R.id.fragment_home_actionbutton).isEnabled());
        drawer.findViewById(R.id.fragment_home_actionbutton).performClick();
        Intent renewal = shadowOf(drawer).getNextStartedActivity();
        assertEquals(RenewalActivity.class.getName(), renewal.getComponent().getClassName());

        // The renewal checks the sponsored access and asks for the ad.
        ActivityController<RenewalActivity> screen = Robolectric.buildActivity(RenewalActivity.class, renewal).setup();
        assertEquals(Job.Result.SUCCESS, runJob("WisprAuthenticationJob"));
        waitFor(() -> app.getString(R.string.reward_status_success).equals(
                ((TextView) screen.get().findViewById(R.id.txtRenewalStatus)).getText().toString()));
        screen.pause().stop().destroy();
    }
}
