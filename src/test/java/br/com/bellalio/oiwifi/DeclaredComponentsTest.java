package br.com.bellalio.oiwifi;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.wifi.wispr.ShadowSaxXml;
import br.com.bellalio.mubi.model.MubiConfig;
import br.com.bellalio.ngt.builder.McareNgtRequestBuilder;
import br.com.bellalio.ngt.receiver.NotificationActionBroadcastReceiver;
import br.com.bellalio.ngt.receiver.PushButton;
import br.com.bellalio.wifi.library.service.MCareConnectService;
import br.com.bellalio.wifi.receiver.ConnectedNotificationReceiver;
import com.bellalio.oiwifi.network.receiver.NetworkScanReceiver;
import com.bellalio.oiwifi.network.service.NotificationCleaningService;
import com.bellalio.oiwifi.network.service.WISPrLoggerService;
import mubi.core.Mubi;
import stubserver.StubServer;

/**
 * Every service and receiver of the manifest starts when sent its intent: each declared action, or
 * where it declares none, the intent its sender (the app or the system) builds. A service is created
 * and started, and the work of an IntentService or JobIntentService is run at once; a receiver gets
 * onReceive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class DeclaredComponentsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void everyDeclaredServiceAndReceiverStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        // Activity results reach ActivityRecognizedService only once Mubi has started.
        Mubi.config = new MubiConfig.Builder(null, null).build();
        Map<String, Intent> sent = new HashMap<>();
        sent.put(WISPrLoggerService.class.getName(), new Intent(WISPrLoggerService.metroLogAction));
        sent.put(NotificationCleaningService.class.getName(), new Intent("CLEAN"));
        sent.put(NetworkScanReceiver.class.getName(), new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        sent.put(ConnectedNotificationReceiver.class.getName(), new Intent().putExtra("extraScanResult",
                ShadowScanResult.newInstance("EXAMPLE-WIFI", "00:11:22:33:44:55", "", -50, 2412)));
        sent.put(MCareConnectService.class.getName(), new Intent().putExtra("doAuthentication", true).putExtra("extraScanResult",
                ShadowScanResult.newInstance("EXAMPLE-WIFI", "00:11:22:33:44:55", "", -50, 2412)));
        sent.put(NotificationActionBroadcastReceiver.class.getName(), new Intent().putExtra("TRAKING_ID", "t-1")
                .putExtra("callback_action", McareNgtRequestBuilder.McareNgtNotificationAction.DISMISS));
        sent.put(PushButton.class.getName(), new Intent().putExtra("url", "http://offer.example/"));
        List<String> failures = new ArrayList<>();
        for (ServiceInfo service : info.services) {
            ComponentName name = new ComponentName(app, service.name);
            for (Intent intent : intents(name, shadowOf(app.getPackageManager()).getIntentFiltersForService(name), sent)) {
                run(failures, intent, () -> start(Class.forName(service.name).asSubclass(Service.class), intent));
            }
        }
        for (ActivityInfo receiver : info.receivers) {
            ComponentName name = new ComponentName(app, receiver.name);
            for (Intent intent : intents(name, shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(name), sent)) {
                run(failures, intent, () -> ((BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor()
                        .newInstance()).onReceive(app, intent));
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    private interface Step {
        void run() throws Exception;
    }

    private static void run(List<String> failures, Intent intent, Step step) {
        try {
            step.run();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
            failures.add(intent.getComponent().getClassName() + " " + intent.getAction() + ": " + cause);
        }
    }

    private static List<Intent> intents(ComponentName name, List<IntentFilter> filters, Map<String, Intent> sent) {
        List<Intent> intents = new ArrayList<>();
        for (IntentFilter filter : filters) {
            for (int i = 0; i < filter.countActions(); i++) {
                Intent intent = new Intent(filter.getAction(i)).setComponent(name);
                if (filter.countDataSchemes() > 0) {
                    intent.setData(Uri.parse(filter.getDataScheme(0) + ":" + name.getPackageName()));
                }
                intents.add(intent);
            }
        }
        if (intents.isEmpty()) {
            intents.add(new Intent().setComponent(name));
        }
        for (Intent intent : intents) {
            if (sent.containsKey(name.getClassName())) {
                intent.fillIn(sent.get(name.getClassName()), 0);
            }
        }
        return intents;
    }

    private static void start(Class<? extends Service> type, Intent intent) throws Exception {
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
        String work = IntentService.class.isAssignableFrom(type) ? "onHandleIntent"
                : JobIntentService.class.isAssignableFrom(type) ? "onHandleWork" : null;
        if (work == null) {
            controller.startCommand(0, 1);
        } else {
            Method handle = method(type, work);
            handle.setAccessible(true);
            handle.invoke(controller.get(), intent);
        }
        controller.destroy();
    }

    private static Method method(Class<?> type, String name) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, Intent.class);
            } catch (NoSuchMethodException e) {
                // declared higher up
            }
        }
        throw new NoSuchMethodException(name);
    }
}
