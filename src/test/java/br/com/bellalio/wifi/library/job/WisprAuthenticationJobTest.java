package br.com.bellalio.wifi.library.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import app.session.SessionManager;
import app.wifi.wispr.ShadowSaxXml;
import br.com.bellalio.wifi.behaviour.WiFiWisprBehaviour;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO;
import stubserver.StubServer;
import stubserver.WifiArea;
import wifi.events.EventManager;
import wifi.profiles.BehaviourRegistry;

/**
 * The captive-portal login job against the stand-in gateway: good credentials reach the connected
 * state, bad ones the error the job raises, and the error report it files is sent and dropped; the
 * session notification's disconnect logs off, forgets the network and ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WisprAuthenticationJobTest.App.class, shadows = ShadowSaxXml.class)
public class WisprAuthenticationJobTest {

    /** The library's application with no network configuration of its own. */
    public static class App extends WifiLibraryApplication {
        @Override
        public void onNotificationRequired() {
        }
    }

    private StubServer server;
    private Context context;
    private WiFiWisprBehaviour behaviour;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        Hawk.init(context).build();

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"OIWIFI Praia\"");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.23"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);

        behaviour = new WiFiWisprBehaviour(context, "demo", "demo123");
        behaviour.setUrlConnectTest("http://connection-test.example");
        BehaviourRegistry.getInstance().clearBehaviours();
        BehaviourRegistry.getInstance().addBehaviour(behaviour);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Job.Result runJob(String tag) {
        int id = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next().getJobId();
        JobProxy.Common common = new JobProxy.Common(context, new JobCat(tag), id);
        JobRequest request = common.getPendingRequest(true, true);
        return common.executeJobRequest(request, null);
    }

    @Test
    public void loginWithGoodCredentialsConnects() {
        WisprAuthenticationJob.Companion.scheduleAuthentication(false, true);

        assertEquals(Job.Result.SUCCESS, runJob("WisprAuthenticationJob"));
        assertEquals(State.WISPR_AUTHENTICATION_SUCCESS, EventManager.getInstance().getCurrentState());
        assertTrue(WifiArea.isLoggedIn());
        assertEquals("http://portal.gateway.example/logoff", behaviour.getLogoffUrl());
        assertTrue(SessionManager.getInstance(context).hasActiveSession());
    }

    @Test
    public void badCredentialsFileAnErrorReportThatIsSent() {
        behaviour.setPassword("wrong");
        WisprAuthenticationJob.Companion.scheduleAuthentication(false, true);

        assertEquals(Job.Result.FAILURE, runJob("WisprAuthenticationJob"));
        assertEquals(State.WISPR_INCORRECT_USERNAME_OR_PASSWORD, EventManager.getInstance().getCurrentState());
        assertFalse(WifiArea.isLoggedIn());
        assertEquals(1, new ErrorReportDAO(context).count());

        SendWifiReportsJob.Companion.scheduleImmediate();
        assertEquals(Job.Result.SUCCESS, runJob("SendWifiReportsJob"));
        assertEquals(0, new ErrorReportDAO(context).count());
        assertEquals(1, WifiArea.reports("error").size());
        assertTrue(WifiArea.reports("error").get(0).contains("WISPR_RESPONSE_CODE_LOGIN_FAILED"));
    }

    @Test
    public void disconnectLogsOffForgetsTheNetworkAndEndsTheSession() throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"OIWIFI Praia\"";
        int id = wifi.addNetwork(network);
        wifi.enableNetwork(id, false);
        shadowOf(wifi.getConnectionInfo()).setNetworkId(id);
        WisprAuthenticationJob.Companion.scheduleAuthentication(false, true);
        assertEquals(Job.Result.SUCCESS, runJob("WisprAuthenticationJob"));

        context.sendBroadcast(new Intent(context.getPackageName() + ".ACTION_DISCONNECT"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && WifiArea.isLoggedIn(); i++) {
            Thread.sleep(50);
        }
        assertFalse(WifiArea.isLoggedIn());
        assertFalse(shadowOf(wifi).isNetworkEnabled(id));
        assertFalse(SessionManager.getInstance(context).hasActiveSession());
    }
}
