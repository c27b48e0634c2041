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
import stubserver.TermsArea;

/** The terms-of-use download: a newer version is stored and badged; a bad URL changes nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckNewTermsOfUseServiceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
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
        TermsArea.DOCUMENTS.put(urlPt.substring(urlPt.indexOf("/contrato/")), "termos");
        TermsArea.DOCUMENTS.put(terms.urlVersionEn.substring(urlPt.indexOf("/contrato/")), "terms");
        ConfigWrapper.getInstance().config.termsOfUse = terms;
        Robolectric.buildService(CheckNewTermsOfUseService.class).create().get().onHandleIntent(new Intent());
        return new SharedPreferencesWrapper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesANewerVersionAndShowsTheBadge() {
        SharedPreferencesWrapper prefs = run("http://wifi-terms.example/contrato/3/pt.html");
        assertEquals(3, prefs.getTermsOfUseVersion());
        assertTrue(prefs.isTermsOfUseWasUpdated());
        assertEquals("termos", Hawk.get("terms_pt"));
    }

    @Test
    public void aVersionThatIsNoNumberChangesNothing() {
        SharedPreferencesWrapper prefs = run("http://wifi-terms.example/contrato/latest/pt.html");
        assertEquals(0, prefs.getTermsOfUseVersion());
        assertFalse(prefs.isTermsOfUseWasUpdated());
    }
}
