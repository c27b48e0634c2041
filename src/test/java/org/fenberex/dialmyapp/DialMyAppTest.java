package org.fenberex.dialmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import app.permissions.PhonePermissions;
import org.fenberex.dialmyapp.activities.LoadProfileActivity;
import org.fenberex.dialmyapp.activities.MapsActivity;
import org.fenberex.dialmyapp.activities.OutgoingCallActivity;
import org.fenberex.dialmyapp.activities.ViewProfileActivity;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.GAManager;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.company.CompanyPhone;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.services.IncommingCallService;
import org.fenberex.dialmyapp.services.StartActivityService;
import org.fenberex.dialmyapp.sync.SyncManager;
import org.fenberex.dialmyapp.sync.SyncService;
import org.fenberex.dialmyapp.util.ITypedCallback;
import stubserver.SdkArea;
import stubserver.StubServer;

/**
 * The SDK as the app starts it (PhonePermissions.initDialMyApp), against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialMyAppTest {
    static final String ACME_SUPPORT = "+5521999990000";

    private StubServer server;
    private Application app;
    private BaseApplication sdk;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        PhonePermissions.initDialMyApp(app);
        sdk = InjectingRef.getApplicationInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void startBuildsSubsystemsAndStartsThem() {
        for (String name : new String[]{"MessageManager", "GCMManager", "SIM", "UserDataManager", "SyncManager", "PhoneManager",
                "PositionManager", "GAManager", "ConfigurationDataManager", "CompanyProfileManager", "RESTClient", "ReceivingManager"}) {
            assertNotNull(name, sdk.subsystemsByName.get(name));
        }
        assertTrue(sdk.startupFlag.get());
        assertEquals(sdk, InjectingRef.getApplicationInstance(app));
    }

    /** The SDK's start (on air) asks for the address-book sync, which sets the daily alarm to SyncService. */
    @Test
    public void startSetsTheDailyContactSyncAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(SyncService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + SyncManager.ONCE_IN_24H - 60000);
    }

    @Test
    public void phoneLookupAgainstStandInCachesItsProfile() throws Exception {
        CompanyProfileManager profiles = sdk.get(CompanyProfileManager.class);
        final AtomicReference<CompanyPhone> found = new AtomicReference<>();
        assertNull(profiles.getPhone(ACME_SUPPORT, new ITypedCallback<CompanyPhone>() {
            @Override
            public void onSucceed(CompanyPhone result) {
                found.set(result);
            }
        }));
        waitFor(() -> found.get() != null);

        assertEquals("Acme", found.get().companyProfile.getName());
        assertEquals("https://api.dialmyapp.example/assets/acme/index.html", found.get().getOutgoingUrl());
        CompanyPhone cached = profiles.getPhoneWithoutServerCall(ACME_SUPPORT);
        assertEquals("Support", cached.getLocalName());
        assertTrue(CompanyProfileManager.getAddressBookFile(sdk).exists());
    }

    private CompanyPhone lookUp(String number) throws Exception {
        final AtomicReference<Object> found = new AtomicReference<>();
        sdk.get(CompanyProfileManager.class).getPhone(number, new ITypedCallback<CompanyPhone>() {
            @Override
            public void onSucceed(CompanyPhone result) {
                found.set(result == null ? "none" : result);
            }
        });
        waitFor(() -> found.get() != null);
        return found.get() instanceof CompanyPhone ? (CompanyPhone) found.get() : null;
    }

    @Test
    public void numberWithoutProfileIsAnsweredNullAndNotAskedAgain() throws Exception {
        assertNull(lookUp("+5521988887777"));
        CompanyProfileManager profiles = sdk.get(CompanyProfileManager.class);
        assertEquals(org.fenberex.dialmyapp.company.CompanyProfileManagerState.NONE, profiles.getPhones().get("+5521988887777"));
        assertNull(profiles.getPhone("+5521988887777", null));
        assertEquals(org.fenberex.dialmyapp.company.CompanyProfileManagerState.NONE, profiles.getPhones().get("+5521988887777"));
    }

    /** An update of two profiles with nothing to prefetch (an imported file) answers once, naming both. */
    @Test
    public void updateOfTwoProfilesAnswersOnceNamingBoth() {
        final List<String> answers = new CopyOnWriteArrayList<>();
        sdk.get(CompanyProfileManager.class).state.load("{\"profiles\":[{\"profile\":\"Beta\",\"version\":1},{\"profile\":\"Gama\",\"version\":1}]}",
                new ITypedCallback<String>() {
                    @Override
                    public void onSucceed(String names) {
                        answers.add(names);
                    }
                });

        assertEquals(answers.toString(), 1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("Beta\n") && answers.get(0).contains("Gama\n"));
    }

    /** Runs the service the call receiver started and returns the activity it opens. */
    private Intent startedThroughService() throws Exception {
        final AtomicReference<Intent> service = new AtomicReference<>();
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (StartActivityService.class.getName().equals(next.getComponent().getClassName())) service.set(next);
            }
            return service.get() != null;
        });
        Robolectric.buildService(StartActivityService.class, service.get()).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent nextActivity(final Class<?> type) throws Exception {
        final AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) found.set(next);
            }
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void outgoingCallToProfileNumberOpensItsPage() throws Exception {
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, ACME_SUPPORT), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent load = startedThroughService();
        assertEquals(LoadProfileActivity.class.getName(), load.getComponent().getClassName());
        assertEquals(ACME_SUPPORT, load.getStringExtra("phoneNumber"));

        Robolectric.buildActivity(LoadProfileActivity.class, load).create();
        Intent page = nextActivity(OutgoingCallActivity.class);
        assertEquals("https://api.dialmyapp.example/assets/acme/index.html", page.getStringExtra("url"));
        assertEquals("Acme", page.getStringExtra("profile json"));

        OutgoingCallActivity screen = Robolectric.buildActivity(OutgoingCallActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) screen.appView.getView();
        assertEquals("https://api.dialmyapp.example/assets/acme/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void outgoingCallToOtherNumberOpensNothing() throws Exception {
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+5521988887777"), null);
        shadowOf(Looper.getMainLooper()).idle();
        LoadProfileActivity load = Robolectric.buildActivity(LoadProfileActivity.class, startedThroughService()).create().get();
        waitFor(load::isFinishing);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(!OutgoingCallActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void syncWritesProfileAsContact() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        BaseCursor none = new BaseCursor() {
            @Override
            public boolean moveToNext() {
                return false;
            }

            @Override
            public void close() {
            }
        };
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.RawContacts.CONTENT_URI, none);
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.Groups.CONTENT_URI, none);
        CompanyPhone phone = lookUp(ACME_SUPPORT);

        sdk.get(SyncManager.class).syncContact(phone.companyProfile, -1);

        ContentProviderOperation raw = shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).get(0);
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, raw.getUri());
        assertTrue(raw.toString().contains("Acme"));
    }

    @Test
    public void profilePluginAnswersItsCallback() throws Exception {
        lookUp(ACME_SUPPORT);
        ViewProfileActivity screen = Robolectric.buildActivity(ViewProfileActivity.class,
                new Intent(app, ViewProfileActivity.class).putExtra("url", "https://api.dialmyapp.example/assets/acme/index.html")).setup().get();
        final AtomicReference<PluginResult> result = new AtomicReference<>();
        CallbackContext callback = new CallbackContext("cb1", screen.appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result.set(pluginResult);
            }
        };
        screen.appView.getPluginManager().getPlugin("Profile").execute("getByName", new JSONArray("[\"Acme\"]"), callback);

        JSONObject answer = (JSONObject) result.get().getMessage();
        assertEquals("Acme", answer.getString("profile"));
        assertEquals(0, answer.getJSONArray("messages").length());
    }

    /** A page opens the map screen; without Google Play services on the host it shows their own dialog. */
    @Test
    public void mapScreenOpensWithPlayServicesDialog() throws Exception {
        ViewProfileActivity screen = Robolectric.buildActivity(ViewProfileActivity.class,
                new Intent(app, ViewProfileActivity.class).putExtra("url", "https://api.dialmyapp.example/assets/acme/index.html")).setup().get();
        screen.appView.getPluginManager().getPlugin("Ui").execute("startActivity",
                new JSONArray("[{\"class\": \"" + MapsActivity.class.getName() + "\"}]"), new CallbackContext("cb2", screen.appView));

        Robolectric.buildActivity(MapsActivity.class, nextActivity(MapsActivity.class)).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Google Play services"));
    }

    @Test
    public void analyticsEventIsQueuedAndPosted() throws Exception {
        GAManager ga = sdk.get(GAManager.class);
        ga.sendEvent("DialMyApp", "called", "Acme", "1", "");
        assertEquals(1, ga.queue.getAll().size());

        ga.send();

        assertTrue(ga.queue.getAll().isEmpty());
        String hit = SdkArea.received("/collect").get(SdkArea.received("/collect").size() - 1);
        assertTrue(hit, hit.contains("ea=called") && hit.contains("el=Acme"));
    }

    @Test
    public void fourthCallToSameNumberWithinMinutesIsLetThrough() throws Exception {
        for (int call = 1; call <= 4; call++) {
            app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, ACME_SUPPORT), null);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            boolean intercepted = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                intercepted |= StartActivityService.class.getName().equals(next.getComponent().getClassName());
            }
            assertEquals("call " + call, call <= 3, intercepted);
        }
    }

    @Test
    public void ringingCallFromProfileNumberShowsItsIncomingPage() throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, ACME_SUPPORT));
        shadowOf(Looper.getMainLooper()).idle();
        final AtomicReference<Intent> service = new AtomicReference<>();
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (StartActivityService.class.getName().equals(next.getComponent().getClassName())) service.set(next);
                else if (IncommingCallService.class.getName().equals(next.getComponent().getClassName())) assertEquals(ACME_SUPPORT, next.getStringExtra("phoneNumber"));
            }
            return service.get() != null;
        });
        Robolectric.buildService(StartActivityService.class, service.get()).create().startCommand(0, 1);
        Intent load = shadowOf(app).getNextStartedActivity();
        assertEquals(TelephonyManager.CALL_STATE_RINGING, load.getIntExtra("state", -1));

        Robolectric.buildActivity(LoadProfileActivity.class, load).create();
        assertEquals("https://api.dialmyapp.example/assets/acme/incoming.html", nextActivity(OutgoingCallActivity.class).getStringExtra("url"));
    }
}
