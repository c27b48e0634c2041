/*
 * Supplies the wizard's two pages, its done and skip click handlers and a shortcut to the Wi-Fi
 * settings. Both click handlers lead to finishWizard. It reads the seen-wizard flag and the stored
 * credentials, and tries a legacy credential import unless the TRIED_IMPORT_CREDENTIALS preference
 * is set. It then either closes the wizard or sends the user to the account start screen.
 */
package app.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.start.AccountStartActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.wizard.WizardActivity;
import br.com.bellalio.wifi.wizard.phone.WizardPhonePageFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.SessionBase;
import app.core.SessionManager;
import app.wizard.login.WizardLoginFragment;

/**
 * Manages a set of wizard pages, event handling, and other common actions
 */

public class WizardPagesImpl implements WizardPages {

	public static void onDoneClicked(WizardPagesImpl wizardPagesImpl, Activity activity) {
		wizardPagesImpl.finishWizard(activity);
	}

	@Override
	public void openWifiSettings(Activity activity) {
		Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		Intent ipSettingsIntent = new Intent("android.settings.WIFI_IP_SETTINGS");
		// On KitKat and older, the IP settings screen opens when some activity can handle it;
		// newer releases, or a missing handler, fall back to the general Wi-Fi settings screen.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
				&& isIntentResolvable(activity, ipSettingsIntent)) {
			activity.startActivity(ipSettingsIntent);
		} else {
			activity.startActivity(wifiSettingsIntent);
		}
	}

	public final boolean isIntentResolvable(Context activity, Intent intent) {
		// MATCH_DEFAULT_ONLY limits the check to activities that accept implicit intents, the ones
		// startActivity can reach.
		return activity.getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
	}

	@Override
	public View.OnClickListener getDoneListener(Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDoneClicked(WizardPagesImpl.this, activity);
			}
		};
	}

	@Override
	public View.OnClickListener getSkipListener(Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip takes the same path as done.
				onDoneClicked(WizardPagesImpl.this, activity);
			}
		};
	}

	public final void finishWizard(Activity activity) {
		SharedPreferencesWrapper prefs = new SharedPreferencesWrapper(activity.getApplicationContext());
		SessionBase sessionManager = SessionManager.getInstance(activity.getApplicationContext());
		boolean seenWizard = prefs.hasSeenWizard();
		// hasCredentials is read before any import, so a successful import takes the
		// didAuthenticate branch.
		boolean hasCredentials = sessionManager.hasCredentials();
		// if we haven't tried importing legacy credentials yet, then lets go
		boolean shouldAttemptAuth = !prefs.isPreferenceEnabled(SharedPreferencesWrapper.mobiwifiPreference.TRIED_IMPORT_CREDENTIALS);
		boolean didAuthenticate = false;
		if (shouldAttemptAuth) {
			didAuthenticate = sessionManager.importLegacyCredentials();
		}
		// Example cases: the import succeeds, so result 200 is set and the activity finishes; no
		// import, but the wizard was seen and credentials exist, so it finishes with no result
		// set; first run, no credentials and a failed import, so AccountStartActivity starts with
		// true and the activity finishes.
		if (didAuthenticate || (seenWizard && hasCredentials)) {
			if (didAuthenticate) {
				activity.setResult(200);
				activity.finish();
			} else {
				activity.finish();
			}
		} else {
			AccountStartActivity.start(activity, true);
			activity.finish();
		}
	}

	@Override
	public ViewPager.PageTransformer getPageChangeListener() {
		// Returning null gives the pager no page transformer.
		return null;
	}

	@Override
	public List<Fragment> createPages(WizardActivity parent) {
		List<Fragment> pages = new ArrayList<>();
		// Two pages in order: an intro page with its button hidden, then the login page.
		pages.add(WizardPhonePageFragment.createWithoutBackground(
				R.drawable.img_wizard1,
				R.string.wizard_pageconnect_title,
				R.string.wizard_pageconnect_text,
				WizardPhonePageFragment.ButtonAction.HIDE_BUTTON
		));
		pages.add(WizardLoginFragment.newInstance());
		return pages;
	}

}
