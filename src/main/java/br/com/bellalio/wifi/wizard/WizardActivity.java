/*
 * Runs a full-screen, landscape-locked onboarding wizard whose pages come from WizardView.
 * getContentView creates a WizardPreferences presenter and the view, then refresh binds the skip
 * button and reports wizard navigation to ConfigHelper. Location permissions gate both leaving
 * with back and the skip button, and stopping the activity records the wizard as seen.
 */
package br.com.bellalio.wifi.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.analytics.ConfigHelper;
import app.core.font.ToolbarUtils;
import app.drawer.RefreshableScreen;
import app.wizard.WizardPreferences;
import app.wizard.WizardSkipHandler;

import br.com.bellalio.wifi.util.PermissionUtils;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import java.util.List;

public class WizardActivity extends AppCompatActivity implements RefreshableScreen {
    /**
     * Boolean intent extra: when true the skip button is hidden on creation, and when it is absent
     * it defaults to false.
     */
    public static String HIDE_SKIP_EXTRA_KEY = "kIntentHideSkip";

    public WizardPreferences presenter;
    public WizardView wizardView;

    @Override
    public View getContentView() {
        // Sets both presenter and wizardView, which refresh, onStop and hideSkipIfPermissionDenied
        // read later, so this must run before any of them.
        presenter = new WizardPreferences(new SharedPreferencesWrapper(this));
        wizardView = new WizardView(this);
        boolean hideSkip = getIntent().getBooleanExtra(HIDE_SKIP_EXTRA_KEY, false);
        if (hideSkip) {
            wizardView.hideSkip();
        }
        return wizardView.getRootView();
    }

    @Override
    public void refresh() {
        WizardSkipHandler.bindSkipButton(this, presenter, wizardView, ConfigHelper.getInstance(this));
        ConfigHelper.getInstance(this).navigationWizard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 from a launched activity closes the wizard; any other code leaves
        // it open.
        if (resultCode == 200) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // disable back pressed if has no permission
        if (PermissionUtils.hasAllPermissions(this, PermissionUtils.LOCATION_PERMISSIONS)) {
            // Without every location permission the press is consumed and the wizard stays open.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup runs before super.onCreate and setContentView, because a window feature
        // such as no-title has to be requested before content is added.
        ToolbarUtils.lockSensorLandscape(this);
        setupFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // refresh needs the presenter and view that setContentView(getContentView()) has just
        // built.
        refresh();
        hideSkipIfPermissionDenied();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        int MENU_KEY = 82;
        // Returning true swallows the menu key so no options menu opens; all other keys get the
        // default handling.
        if (keyCode == MENU_KEY) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // pass the permission result on to the fragments
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Each attached fragment receives the same request code and results; a null or empty list
        // forwards nothing.
        if (fragments != null && !fragments.isEmpty()) for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, including when the app moves to the background, not only when the
        // wizard is finished.
        presenter.markWizardSeen();
    }

    public final void hideSkipIfPermissionDenied() {
        // Skip stays hidden unless all location permissions are granted, matching the rule in
        // onBackPressed; the check is made once, at creation.
        if (!PermissionUtils.hasAllPermissions(this, PermissionUtils.LOCATION_PERMISSIONS)) {
            wizardView.hideSkip();
        }
    }

    public final void setupFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
