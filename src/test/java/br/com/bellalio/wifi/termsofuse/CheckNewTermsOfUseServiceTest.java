package br.com.bellalio.wifi.termsofuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ConfigWrapper;
import com.orhanobut.hawk.Hawk;
import br.com.bellalio.wifi.domain.ConfigTermsOfUse;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import stubserver.StubServer;

/** The terms-of-use download: a newer version is stored and badged; a bad URL changes nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckNewTermsOfUseServiceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.handle("terms.example", "/terms/", e -> StubServer.respond(e, 200, "text/html", "terms " + e.getRequestURI()));
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        ConfigWrapper.init(RuntimeEnvironment.getApplication());
        if (ConfigWrapper.getInstance().config == null) {
            ConfigWrapper.getInstance().config = new br.com.bellalio.wifi.domain.Config();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferencesWrapper run(String urlPt) {
        ConfigTermsOfUse terms = new ConfigTermsOfUse();
        terms.urlVersionPt = urlPt;
        terms.urlVersionEn = urlPt.replace("pt", "en");
        ConfigWrapper.getInstance().config.termsOfUse = terms;
        Robolectric.buildService(CheckNewTermsOfUseService.class).create().get().onHandleIntent(new Intent());
        return new SharedPreferencesWrapper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesANewerVersionAndShowsTheBadge() {
        SharedPreferencesWrapper prefs = run("http://terms.example/terms/3/pt.html");
        assertEquals(3, prefs.getTermsOfUseVersion());
        assertTrue(prefs.isTermsOfUseWasUpdated());
        assertEquals("terms /terms/3/pt.html", Hawk.get("terms_pt"));
    }

    @Test
    public void aVersionThatIsNoNumberChangesNothing() {
        SharedPreferencesWrapper prefs = run("http://terms.example/terms/latest/pt.html");
        assertEquals(0, prefs.getTermsOfUseVersion());
        assertFalse(prefs.isTermsOfUseWasUpdated());
    }
}
