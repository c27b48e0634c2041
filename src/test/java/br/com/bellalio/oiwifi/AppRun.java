package br.com.bellalio.oiwifi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.wifi.wispr.ShadowSaxXml;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.Clock;
import com.evernote.android.job.util.JobCat;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import javax.net.SocketFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import stubserver.AccountArea;
import stubserver.StubServer;

/**
 * The start command, not a test: runs the app under Robolectric from its launcher and plays the device's part. It takes
 * the steps of -Dapp.steps (separated by ';'), runs every service, due job and activity the app starts (the covered
 * activity paused and stopped; when the top one finishes, the one below gets its result and is resumed), then writes
 * screen.png and views.txt of the screen on top (a showing dialog after the activity, the latest toast and the posted
 * notifications) to -Dapp.out (default target/app-run) and prints the views.
 * Steps: wait:MS (real time passes while the main looper runs) | click:ID_NAME | longclick:ID_NAME | menu:ID_NAME |
 * type:ID_NAME=TEXT (a character at a time) | back | start:CLASS[,key=value...] | action:ACTION[,data=URI][,key=value...] |
 * broadcast:ACTION[,key=value...] | grant:PERMISSION[,PERMISSION...] | scan:SSID[,SSID...] | wifi:SSID | wifi: |
 * push:KEY=VALUE[,KEY=VALUE...] | tap:NOTIFICATION_ID | sms:NUMBER (the last SMS the account stand-in sent there reaches
 * the app through the SMS Retriever) | later:HOURS (the clock moves on with no real wait; due jobs and alarms run) |
 * location:LAT,LNG | activity:TYPE[,CONFIDENCE] | home (the app's activities stop, its process leaves the foreground).
 * click: and longclick: also take text=TEXT (the clickable view showing TEXT, or its nearest clickable parent); type: on a
 * RatingBar taps the middle of star N (type:ID_NAME=N). address:NAME=LAT,LNG (the geocoder knows it) | enter:ID_NAME (the
 * keyboard's action key) | row:TEXT (a list's row) | pan:LAT,LNG (the user drags the map there).
 * The stand-in back ends (stubs/stubserver) run on this machine for the whole run, and the setting oiwifi.hosts
 * points the app's hosts at them. Not in Surefire's default includes; run it with:
 * mvn -B test -Dtest=AppRun -Dapp.steps="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {ShadowSaxXml.class, ShadowAdvertisingIdClient.class, AppRun.DeviceWifi.class, AppRun.DeviceJobs.class,
                ShadowFusedLocationProviderClient.class, ShadowActivityRecognitionClient.class, AppRun.DeviceGeocoder.class, AppRun.DeviceMaps.class})
public class AppRun {
    private Application app;
    private final List<Screen> stack = new ArrayList<>();
    private Activity host;
    private Intent asked;
    private Screen asker;
    private final List<ScanResult> around = new ArrayList<>();
    private final Map<Integer, Long> jobRuns = new HashMap<>();
    private final List<Thread> running = new ArrayList<>();
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static StubServer server;

    /** An activity as the device holds it: its state and who gets its result (none when requestCode < 0). */
    private static class Screen {
        ActivityController<? extends Activity> c;
        Activity caller;
        Intent request;
        int requestCode;
        int state; // 0 resumed, 1 paused, 2 stopped
    }

    /** A device's Wi-Fi scan takes seconds: a scan the app asks for is answered by the run after a while, not at once. */
    @Implements(WifiManager.class)
    public static class DeviceWifi extends ShadowWifiManager {
        static long asked = -1;

        @Implementation
        protected boolean startScan() {
            if (asked < 0) asked = SystemClock.uptimeMillis();
            return true;
        }
    }

    /**
     * The device's job scheduler runs the work a JobIntentService enqueues (Robolectric's keeps the job, not its work);
     * android-job's own services are left out, as the run plays android-job's scheduler itself (jobs()).
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class DeviceJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Queue<Intent> work = new ConcurrentLinkedQueue<>();

        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            if (!job.getService().getClassName().startsWith("com.evernote.android.job.")) work.add(new Intent(item.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, item);
        }
    }

    /** The device's geocoder knows the addresses of the address: steps: a name finds those that hold it, a point the nearest (within 0.01°). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final List<Address> KNOWN = new ArrayList<>();

        /** NAME=LAT,LNG; a NAME "street number, city" gives those parts too. */
        static void known(String spec) {
            String[] kv = spec.split("=", 2), parts = kv[0].split(", *", 2);
            Address ad = new Address(Locale.getDefault());
            ad.setAddressLine(0, kv[0]);
            ad.setThoroughfare(parts[0].replaceAll(" \\d+$", ""));
            if (parts[0].matches(".* \\d+")) ad.setSubThoroughfare(parts[0].replaceAll(".* ", ""));
            if (parts.length > 1) ad.setLocality(parts[1]);
            ad.setLatitude(Double.parseDouble(kv[1].split(",")[0]));
            ad.setLongitude(Double.parseDouble(kv[1].split(",")[1]));
            KNOWN.add(ad);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (Address ad : KNOWN) if (found.size() < max && ad.getAddressLine(0).toLowerCase().contains(name.trim().toLowerCase())) found.add(ad);
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address near = null;
            for (Address ad : KNOWN) {
                double d = Math.hypot(ad.getLatitude() - lat, ad.getLongitude() - lng);
                if (d < 0.01 && (near == null || d < Math.hypot(near.getLatitude() - lat, near.getLongitude() - lng))) near = ad;
            }
            return near == null || max < 1 ? new ArrayList<>() : new ArrayList<>(List.of(near));
        }
    }

    /**
     * The SDK's map screen asks GooglePlayServicesUtil (no other code does) whether Play services can show its map: the
     * map is the stand-in, which needs none, so it can. Play services' own clients (location) still find none.
     */
    @Implements(GooglePlayServicesUtil.class)
    public static class DeviceMaps {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @BeforeClass
    public static void startBackEnds() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopBackEnds() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        install();
        Method setClock = JobConfig.class.getDeclaredMethod("setClock", Clock.class);
        setClock.setAccessible(true);
        setClock.invoke(null, new Clock() {
            public long currentTimeMillis() { return wall(); }
            public long elapsedRealtime() { return SystemClock.elapsedRealtime(); }
        });
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        step("wait:3000");
        for (String s : System.getProperty("app.steps", "").split(";")) if (!s.isBlank()) step(s.trim());
        write();
    }

    /** The device grants the manifest's normal permissions at install; the platform's own manifest gives their levels. */
    private void install() throws Exception {
        List<String> requested = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        XmlResourceParser x = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
        for (int e = x.next(); e != XmlResourceParser.END_DOCUMENT; e = x.next()) {
            String p = e == XmlResourceParser.START_TAG && x.getName().equals("permission") ? x.getAttributeValue(ANDROID, "name") : null;
            if (requested.contains(p) && (x.getAttributeIntValue(ANDROID, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL) {
                System.out.println("[AppRun] grant at install " + p);
                shadowOf(app).grantPermissions(p);
            }
        }
    }

    /** Writes screen.png and views.txt of the screen on top, with a showing dialog, the latest toast and the notifications. */
    private void write() throws Exception {
        File out = new File(System.getProperty("app.out", "target/app-run"));
        out.mkdirs();
        StringBuilder sb = new StringBuilder();
        if (top() != null) {
            Activity a = top().c.get();
            View root = a.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (top().state == 2) sb.append("the app is in the background (home); its top activity, stopped:\n");
            sb.append("activity: ").append(a.getClass().getName()).append('\n');
            dump(root, 0, sb);
            Dialog d = dialog();
            if (d != null) {
                View w = d.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - w.getWidth()) / 2f, (root.getHeight() - w.getHeight()) / 2f);
                w.draw(canvas);
                sb.append("dialog: ").append(d.getClass().getName()).append('\n');
                dump(w, 0, sb);
            }
            try (OutputStream os = new FileOutputStream(new File(out, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
        if (asked != null) sb.append("system dialog asks for: ").append(Arrays.toString(asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))).append('\n');
        if (ShadowToast.getLatestToast() != null) sb.append("toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            sb.append("notification ").append(n.getId()).append(": title=\"").append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append("\" text=\"").append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
        }
        Files.write(new File(out, "views.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println(sb + "[AppRun] wrote " + new File(out, "screen.png").getAbsolutePath());
    }

    private void step(String s) throws Exception {
        System.out.println("[AppRun] step " + s);
        String verb = s.contains(":") ? s.substring(0, s.indexOf(':')) : s;
        String rest = s.substring(verb.length() + (s.contains(":") ? 1 : 0));
        String[] args = rest.isEmpty() ? new String[0] : rest.split(rest.contains("=") ? ",(?=[\\w.-]+=)" : ",");
        Activity a = top() == null ? null : top().c.get();
        if (asked != null && asker == top() && Arrays.asList("click", "longclick", "menu", "type").contains(verb)) {
            System.out.println("[AppRun] the system's permission dialog covers the screen: answer it with grant: or back");
            return;
        }
        switch (verb) {
            case "wait": pass(Long.parseLong(args[0])); break;
            case "click": {
                View v = view(a, args[0]);
                if (v.isEnabled()) v.performClick();
                else System.out.println("[AppRun] " + args[0] + " is disabled");
                break;
            }
            case "longclick": view(a, args[0]).performLongClick(); break;
            case "menu": shadowOf(a).clickMenuItem(a.getResources().getIdentifier(args[0], "id", a.getPackageName())); break;
            case "type": {
                String[] kv = rest.split("=", 2);
                View target = view(a, kv[0]);
                if (target instanceof RatingBar) {
                    stars((RatingBar) target, Float.parseFloat(kv[1]));
                    break;
                }
                TextView v = (TextView) target;
                v.requestFocus();
                v.setText("");
                for (char c : kv[1].toCharArray()) {
                    v.append(String.valueOf(c));
                    ShadowLooper.idleMainLooper();
                }
                break;
            }
            case "back": {
                if (asked != null && asker == top()) grant(new String[0]);
                else if (dialog() != null) dialog().onBackPressed();
                else a.onBackPressed();
                break;
            }
            case "start": open(extras(new Intent().setClassName(app, args[0]), args), -1); break;
            case "action": open(extras(new Intent(args[0]), args), -1); break;
            case "broadcast": app.sendBroadcast(extras(new Intent(args[0]).setPackage(app.getPackageName()), args)); break;
            case "grant": grant(args); break;
            case "scan": {
                around.clear();
                for (int i = 0; i < args.length; i++) {
                    around.add(ShadowScanResult.newInstance(args[i], String.format("02:00:00:00:01:%02x", i), "[ESS]", -50 - i, 2412));
                }
                scanned();
                break;
            }
            case "wifi": wifi(rest); break;
            case "push": push(args); break;
            case "tap": tap(Integer.parseInt(args[0])); break;
            case "sms": sms(args[0]); break;
            case "later": later(Long.parseLong(args[0])); break;
            case "location": shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                    ShadowFusedLocationProviderClient.at(Double.parseDouble(args[0]), Double.parseDouble(args[1]))); break;
            case "activity": ShadowActivityRecognitionClient.recognize(app, args[0], args.length > 1 ? Integer.parseInt(args[1]) : 100); break;
            case "home": {
                for (Screen t : stack) cover(t, true);
                foreground(false);
                break;
            }
            case "address": DeviceGeocoder.known(rest); break;
            case "enter": { TextView v = (TextView) view(a, args[0]); v.onEditorAction(v.getImeOptions() & EditorInfo.IME_MASK_ACTION); break; }
            case "pan": {
                LatLng to = new LatLng(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                    if (f instanceof SupportMapFragment) ((SupportMapFragment) f).getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLng(to)));
                }
                break;
            }
            case "row": {
                View v = shown(a.getWindow().getDecorView(), rest);
                while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                break;
            }
            default: throw new IllegalArgumentException("unknown step " + s);
        }
        settle();
    }

    /** Lets the time go by: the main looper runs in slices while as much wall time passes, so background work comes back. */
    private Canvas frame;

    private void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (DeviceWifi.asked >= 0 && SystemClock.uptimeMillis() - DeviceWifi.asked >= 4000) {
                DeviceWifi.asked = -1;
                scanned();
            }
            jobs();
            alarms();
            settle();
            // A frame, as the device draws one: animations (a fade, the drawer sliding) move on.
            if (top() != null) {
                View root = top().c.get().getWindow().getDecorView();
                if (frame == null && root.getWidth() > 0) frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
                if (frame != null) root.draw(frame);
            }
        }
    }

    /** Runs the main looper, runs each service and opens each activity the app started, and closes each finished one. */
    private void settle() throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null) continue;
            System.out.println("[AppRun] run service " + next.getComponent().getClassName());
            Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next)
                    .create().startCommand(0, 1);
            ShadowLooper.idleMainLooper();
        }
        while ((next = DeviceJobs.work.poll()) != null) {
            System.out.println("[AppRun] run work of " + next.getComponent().getClassName());
            Service service = Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class)).create().get();
            Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            Intent work = next;
            Thread t = new Thread(() -> {
                try {
                    handle.invoke(service, work);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            running.add(t);
            t.start();
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult i; (i = shadowOf(host).getNextStartedActivityForResult()) != null; ) started.add(0, i);
        for (ShadowActivity.IntentForResult i : started) open(i.intent, i.requestCode);
        for (Screen s : stack) {
            if (s.c.get().isFinishing()) {
                close(s);
                return;
            }
        }
    }

    private void open(Intent intent, int requestCode) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            asked = intent;
            asker = top();
            cover(asker, false);
            System.out.println("[AppRun] the system asks for " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            return;
        }
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        if (intent.getComponent() == null) {
            System.out.println("[AppRun] opens outside the app (no activity of it): " + intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Screen below = top();
        Screen old = null;
        for (Screen s : stack) if (s.c.get().getClass() == cls && !s.c.get().isFinishing()) old = s;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : stack) s.c.get().finish();
        } else if (old != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTop && old == below)) {
            while (top() != old) close(top());
            if (singleTop) {
                System.out.println("[AppRun] new intent to " + cls.getName());
                cover(old, false);
                old.c.newIntent(intent);
                front(old);
                settle();
                return;
            }
            old.c.get().finish();
        }
        System.out.println("[AppRun] open " + cls.getName());
        Screen s = new Screen();
        s.request = intent;
        s.requestCode = requestCode;
        s.caller = below == null ? null : below.c.get();
        if (below != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
            s.caller = below.caller;
            s.request = below.request;
            s.requestCode = below.requestCode;
            below.requestCode = -1;
        }
        if (below != null) cover(below, false);
        s.c = Robolectric.buildActivity(cls, intent).setup();
        foreground(true);
        if (host == null) host = s.c.get();
        stack.add(s);
        if (below != null) cover(below, true);
        settle();
    }

    /** The top activity finished: the one below is restarted, gets the result it asked for and is resumed. */
    private void close(Screen s) throws Exception {
        System.out.println("[AppRun] " + s.c.get().getClass().getName() + " finished");
        Screen below = s == top() && stack.size() > 1 ? stack.get(stack.size() - 2) : null;
        if (s.state == 0) s.c.pause();
        stack.remove(s);
        if (below != null && below.state == 2) {
            below.c.restart();
            below.state = 1;
        }
        Activity a = s.c.get();
        if (s.requestCode >= 0 && !s.caller.isDestroyed()) {
            System.out.println("[AppRun] result " + shadowOf(a).getResultCode() + " to " + s.caller.getClass().getName());
            shadowOf(s.caller).receiveResult(s.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (below != null && below != asker) front(below);
        if (s.state < 2) s.c.stop();
        s.c.destroy();
        settle();
    }

    private void cover(Screen s, boolean stop) {
        if (s.state == 0) s.c.pause();
        if (stop && s.state < 2) s.c.stop();
        s.state = Math.max(s.state, stop ? 2 : 1);
    }

    private void front(Screen s) {
        if (s.state == 2) s.c.restart();
        if (s.state > 0) s.c.resume();
        s.state = 0;
        foreground(true);
    }

    /** The app's process as ActivityManager reports it: in the foreground while an activity of it is resumed. */
    private void foreground(boolean on) {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> ps = new ArrayList<>(am.getRunningAppProcesses());
        for (ActivityManager.RunningAppProcessInfo p : ps) {
            if (p.processName.equals(app.getPackageName())) p.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        }
        shadowOf(am).setProcesses(ps);
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The user allows these permissions; a pending request is answered as the system's dialog does. */
    private void grant(String[] permissions) throws Exception {
        shadowOf(app).grantPermissions(permissions);
        // A phone that grants precise location grants approximate location too.
        if (Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION)) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (asked == null) return;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) results[i] = app.checkSelfPermission(names[i]);
        shadowOf(asker.c.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        asked = null;
        if (asker == top()) front(asker);
        asker = null;
    }

    private void scanned() {
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>(around));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
    }

    /** The device joins the Wi-Fi network ssid, or leaves it when ssid is empty. */
    private void wifi(String ssid) {
        WifiManager wm = app.getSystemService(WifiManager.class);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        Network net = cm.getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (!ssid.isEmpty()) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID("02:00:00:00:01:00");
            shadowOf(info).setNetworkId(1);
            shadowOf(info).setRssi(-50);
            shadowOf(info).setFrequency(2412);
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setActiveNetworkInfo(ni);
            net = cm.getActiveNetwork();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(net, caps);
            shadowOf(net).setSocketFactory(SocketFactory.getDefault());
        } else {
            shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
            if (DeviceWifi.asked < 0) DeviceWifi.asked = SystemClock.uptimeMillis(); // a device scans when it drops a network
        }
        shadowOf(wm).setConnectionInfo(info);
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (ssid.isEmpty()) {
                cb.onLost(net);
            } else {
                cb.onAvailable(net);
                cb.onCapabilitiesChanged(net, caps);
            }
        }
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ni)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, cm.getActiveNetworkInfo() == null));
    }

    /** A push message with this data reaches the app's declared messaging service, on a worker thread as the push host's. */
    private void push(String[] args) throws Exception {
        Map<String, String> data = new HashMap<>();
        for (String kv : args) data.put(kv.split("=", 2)[0], kv.split("=", 2)[1]);
        String name = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name;
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
        Thread t = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        t.start();
        finish(t);
    }

    /** Waits for a worker thread to end while the main looper runs what it posts. */
    private static void finish(Thread t) throws InterruptedException {
        while (t.isAlive()) {
            ShadowLooper.idleMainLooper();
            t.join(20);
        }
    }

    /** The user taps posted notification id: its content intent is sent. */
    private void tap(int id) throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            if (n.getId() != id) continue;
            n.getNotification().contentIntent.send();
            if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(n.getTag(), id);
            return;
        }
        throw new IllegalArgumentException("no notification " + id);
    }

    /** The phone receives the last SMS the account stand-in sent to this number; Play services' SMS Retriever hands it to the app. */
    private void sms(String number) {
        String code = AccountArea.STORE.smsCodes.get(number);
        if (code == null) throw new IllegalArgumentException("no SMS was sent to " + number);
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "Seu código: " + code);
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.getPackageName()).putExtras(extras));
    }

    /** The device's clock moves on that many hours, a minute at a time with no real wait; due jobs and alarms run. */
    private void later(long hours) throws Exception {
        for (long m = 0; m < TimeUnit.HOURS.toMinutes(hours); m++) {
            ShadowSystemClock.advanceBy(1, TimeUnit.MINUTES);
            moved += TimeUnit.MINUTES.toMillis(1);
            ShadowLooper.idleMainLooper();
            jobs();
            alarms();
            for (Thread t : running) finish(t);
            running.clear();
            settle();
        }
    }

    /** The device's wall clock: the host's, moved on by later. android-job reads it too (its own clock reads the host's). */
    private static volatile long moved;

    private static long wall() {
        return System.currentTimeMillis() + moved;
    }

    /** Fires each alarm that is due (RTC ones by the wall clock, the others by the time since boot). */
    private void alarms() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            long now = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP ? wall() : SystemClock.elapsedRealtime();
            if (a.triggerAtTime > now) continue;
            System.out.println("[AppRun] alarm " + (a.operation != null ? shadowOf(a.operation).getSavedIntent() : a.getTag()));
            alarms.fireAlarm(a);
        }
    }

    /** Runs each android-job job that is due on a worker thread, as the device's job scheduler would. */
    private void jobs() {
        long now = JobConfig.getClock().currentTimeMillis();
        for (JobRequest r : JobManager.instance().getAllJobRequests()) {
            Long ran = jobRuns.get(r.getJobId());
            long due = ran != null && r.isPeriodic() ? ran + r.getIntervalMs()
                    : r.isPeriodic() ? r.getScheduledAt() + r.getIntervalMs() - r.getFlexMs()
                    : ran != null && ran >= r.getScheduledAt() ? Long.MAX_VALUE : r.getScheduledAt() + JobProxy.Common.getStartMs(r);
            if (now < due) continue;
            jobRuns.put(r.getJobId(), now);
            System.out.println("[AppRun] run job " + r.getTag());
            Thread t = new Thread(() -> {
                JobProxy.Common common = new JobProxy.Common(app, new JobCat("AppRun"), r.getJobId());
                JobRequest pending = common.getPendingRequest(true, false);
                if (pending == null) return;
                common.markStarting(pending);
                System.out.println("[AppRun] job " + r.getTag() + ": " + common.executeJobRequest(pending, null));
            });
            running.add(t);
            t.start();
        }
    }

    private static Intent extras(Intent intent, String[] args) {
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            if (kv[0].equals("data")) intent.setData(Uri.parse(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        return intent;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The view of that id name (the app's, else the platform's), or for text=TEXT the clickable view showing TEXT or its
     * nearest clickable parent, in the showing dialog, else in the activity. */
    private static View view(Activity a, String idName) {
        if (idName.startsWith("text=")) {
            View v = dialog() == null ? null : shows(dialog().getWindow().getDecorView(), idName.substring(5));
            if (v == null) v = shows(a.getWindow().getDecorView(), idName.substring(5));
            if (v == null) throw new IllegalArgumentException("no visible clickable view shows " + idName.substring(5));
            return v;
        }
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android");
        View v = id == 0 || dialog() == null ? null : dialog().findViewById(id);
        if (v == null && id != 0) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no visible view with id " + idName);
        return v;
    }

    /** The clickable view that shows this text, or its nearest clickable parent. */
    private static View shows(View root, String text) {
        View v = shown(root, text);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /** The visible view that shows this text. */
    private static View shown(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The user taps the middle of that star: the bar's own touch handling sets the rating (from the user). */
    private static void stars(RatingBar bar, float star) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / bar.getNumStars();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        sb.append("  ".repeat(depth)).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        sb.append(' ').append(r.toShortString());
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        if (v instanceof WebView) sb.append(" url=").append(((WebView) v).getUrl());
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
