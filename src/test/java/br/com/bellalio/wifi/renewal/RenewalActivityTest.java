package br.com.bellalio.wifi.renewal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import app.auth.GlobalFlags;
import app.event.payload.EventMessage;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.platypus.Platypus;
import br.com.bellalio.platypus.job.UpdateDataJob;
import br.com.bellalio.wifi.behaviour.WiFiWisprBehaviour;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import stubserver.StubServer;
import wifi.events.EventManager;
import wifi.jobs.DisconnectNetworkJob;
import wifi.profiles.BehaviourRegistry;

/**
 * Renewal on a known network: the disconnect is scheduled, the login succeeds, and the rewarded ad
 * "LIBERATION" decides: rewarded keeps the connection, closed without reward disconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewalActivityTest {
    private StubServer server;
    private WifiManager wifi;
    private int networkId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"OIWIFI Praia\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(network.SSID);
        networkId = wifi.addNetwork(network);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        BehaviourRegistry.getInstance().addBehaviour(new WiFiWisprBehaviour(context, "demo", "demo123"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean isConfigured() {
        return wifi.getConfiguredNetworks().stream().anyMatch(network -> network.networkId == networkId);
    }

    private static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RenewalActivity open() {
        RenewalActivity activity = Robolectric.buildActivity(RenewalActivity.class).setup().get();
        assertFalse(JobManager.instance().getAllJobRequestsForTag(DisconnectNetworkJob.TAG).isEmpty());
        return activity;
    }

    @Test
    public void theRewardedAdKeepsTheConnection() {
        RenewalActivity activity = open();

        // The ad config the screen asks for (UpdateDataJob) is stored first: the ad reads the stored one.
        LiveData<Integer> saved = Platypus.Companion.getInstance().getSaveConfigAdsListener();
        Platypus.Companion.getInstance().updateConfiguration();
        int id = JobManager.instance().getAllJobRequestsForTag(UpdateDataJob.TAG).iterator().next().getJobId();
        JobProxy.Common job = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(UpdateDataJob.TAG), id);
        job.executeJobRequest(job.getPendingRequest(true, true), null);
        waitFor(() -> Integer.valueOf(200).equals(saved.getValue()));

        // The login's result, handed to the event manager at once (publish() hops through the bus's
        // background thread, which earlier tests' applications keep busy).
        EventManager.getInstance().dispatchStateChange(new EventMessage.Builder()
                .setState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK).addDelivery(EventDelivery.UI).build());
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.reward_status_success),
                ((TextView) activity.findViewById(R.id.txtRenewalStatus)).getText().toString());
        assertTrue(isConfigured());
    }

    /** The ad closed before its reward: the network is dropped (here removed, as it cannot be disabled). */
    @Test
    public void anAdClosedWithoutRewardDisconnects() {
        RenewalActivity activity = open();

        activity.onAdsExecutionClosed();

        assertTrue(activity.isFinishing());
        assertFalse(isConfigured());
    }

    /** The ad failed to load during the login's pause: the screen closes and the pause is lifted. */
    @Test
    public void anAdThatFailsToLoadEndsTheRenewal() {
        RenewalActivity activity = open();
        EventManager.getInstance().dispatchStateChange(new EventMessage.Builder()
                .setState(State.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK).addDelivery(EventDelivery.UI).build());
        waitFor(() -> GlobalFlags.paused);
        assertTrue(GlobalFlags.paused);

        activity.onAdsExecutionFailed("DFP", new IllegalStateException("Invalid request"), false);

        assertTrue(activity.isFinishing());
        assertFalse(GlobalFlags.paused);
    }
}
