package app.faq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.FaqStorage;
import app.net.http.HostOverride;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The FAQ screen shows the bundled FAQ while the FAQ host has none for the language, and the
 * newer one once the host serves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "en-rUS")
public class FaqFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        FaqStorage.instance = null; // the singleton keeps the FAQ an earlier test's application saved
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsBundledFaqThenTheNewerOneFromTheHost() throws Exception {
        put("/faq-en-US.json", null);
        assertTrue(open("What is this app?"));

        put("/faq-en-US.json", "{\"faq\":[{\"id\":1,\"question\":\"Where are the hotspots?\",\"answer\":\"On the map.\"}]}");
        assertTrue(open("Where are the hotspots?"));
    }

    /** Opens the FAQ screen and waits until the question shows; false if it never does. */
    private boolean open(String question) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FaqFragment()).commitNow();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shows(activity.getWindow().getDecorView(), question)) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Replaces (or, with null, removes) the host's FAQ at path. */
    private void put(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url("http://ssid-list.example" + path);
        if (json == null) {
            request.delete();
        } else {
            request.put(RequestBody.create(MediaType.parse("application/json"), json));
        }
        new OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build()
                .newCall(request.build()).execute().close();
    }
}
