/*
 * Shows the terms of use in landscape. start opens it with no extras. Each resume records a
 * navigation event through ConfigHelper, start and stop are reported to Google Analytics, and the
 * view's web view is destroyed when the activity is destroyed.
 */
package br.com.bellalio.wifi.termsofuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;

import app.termsofuse.TermsOfUseViewImpl;
import app.core.font.ToolbarUtils;
import app.analytics.ConfigHelper;
import app.drawer.RefreshableScreen;

public class TermsOfUseActivity extends AppCompatActivity implements RefreshableScreen {

    public TermsOfUseViewImpl termsView;

    public static void start(Activity from) {
        final Intent intent = new Intent(from, TermsOfUseActivity.class);
        from.startActivity(intent);
    }

    @Override
    public View getContentView() {
        termsView = new TermsOfUseViewImpl(this);
        return termsView.getRootView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the content is set.
        ToolbarUtils.lockSensorLandscape(this);
        setContentView(getContentView());
    }

    @Override
    public void onDestroy() {
        // termsView is set only in onCreate, so this relies on onCreate having run. The web view
        // is released before super.onDestroy.
        termsView.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen is recorded again.
        ConfigHelper.getInstance(this).navigationTermsOfUse();
    }

    @Override
    public void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Nothing to reload here.
     */
    @Override
    public void refresh() {

    }
}
