package br.com.bellalio.oiwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;

/**
 * The start command, not a test: runs the app under Robolectric from its launcher, takes the steps of
 * -Dapp.steps (separated by ';'), runs every service and follows every activity the app starts, then writes screen.png and views.txt
 * of the screen on top to -Dapp.out (default target/app-run) and prints the visible views.
 * Steps: wait:MS (real time passes while the main looper runs) | click:ID_NAME | type:ID_NAME=TEXT | back | start:CLASS[,key=value...] |
 * action:ACTION[,data=URI][,key=value...] | broadcast:ACTION[,key=value...].
 * The stand-in back ends (stubs/stubserver) run on this machine for the whole run, and the setting oiwifi.hosts
 * points the app's hosts at them. Not in Surefire's default includes; run it with:
 * mvn -B test -Dtest=AppRun -Dapp.steps="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = app.wifi.wispr.ShadowSaxXml.class)
public class AppRun {
    private Application app;
    private ActivityController<? extends Activity> top;
    private static StubServer server;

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
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        step("wait:3000");
        for (String s : System.getProperty("app.steps", "").split(";")) if (!s.isBlank()) step(s.trim());
        File out = new File(System.getProperty("app.out", "target/app-run"));
        out.mkdirs();
        View root = top.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        StringBuilder sb = new StringBuilder("activity: " + top.get().getClass().getName() + "\n");
        dump(root, 0, sb);
        Files.write(new File(out, "views.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println(sb + "[AppRun] wrote " + new File(out, "screen.png").getAbsolutePath());
    }

    private void step(String s) throws Exception {
        System.out.println("[AppRun] step " + s);
        String verb = s.contains(":") ? s.substring(0, s.indexOf(':')) : s;
        String[] args = s.substring(verb.length() + (s.contains(":") ? 1 : 0)).split(",");
        Activity a = top.get();
        switch (verb) {
            case "wait": pass(Long.parseLong(args[0])); break;
            case "click": view(a, args[0]).performClick(); break;
            case "type": {
                String[] kv = args[0].split("=", 2);
                ((TextView) view(a, kv[0])).setText(kv[1]);
                break;
            }
            case "back": a.onBackPressed(); break;
            case "start": open(extras(new Intent().setClassName(app, args[0]), args)); break;
            case "action": open(extras(new Intent(args[0]), args)); break;
            case "broadcast": app.sendBroadcast(extras(new Intent(args[0]).setPackage(app.getPackageName()), args)); break;
            default: throw new IllegalArgumentException("unknown step " + s);
        }
        settle();
    }

    /** Lets the time go by: the main looper runs in slices while as much wall time passes, so background work comes back. */
    private void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** Runs the main looper, runs each service and opens each activity the app started, the last one on top. */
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
        while ((next = shadowOf(app).getNextStartedActivity()) != null) open(next);
        if (top.get().isFinishing()) System.out.println("[AppRun] " + top.get().getClass().getName() + " finished");
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        if (intent.getComponent() == null) {
            System.out.println("[AppRun] no activity of this app for " + intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[AppRun] open " + cls.getName());
        top = Robolectric.buildActivity(cls, intent).setup();
        settle();
    }

    private static Intent extras(Intent intent, String[] args) {
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            if (kv[0].equals("data")) intent.setData(Uri.parse(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        return intent;
    }

    private static View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no visible view with id " + idName);
        return v;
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
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
