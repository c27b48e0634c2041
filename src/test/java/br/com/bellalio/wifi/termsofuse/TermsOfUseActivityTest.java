package br.com.bellalio.wifi.termsofuse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import br.com.bellalio.oiwifi.R;

import app.core.ConfigWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TermsOfUseActivityTest {

    @Test
    public void opensTheBundledTermsWhenNoUrlIsConfigured() {
        ConfigWrapper.init(RuntimeEnvironment.getApplication());
        ConfigWrapper.getInstance().config = null;

        TermsOfUseActivity activity = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();

        WebView webView = activity.findViewById(R.id.fragment_termsofuse_webview);
        assertEquals("file:///android_asset/termosdeuso_en_us.htm", shadowOf(webView).getLastLoadedUrl());
    }
}
