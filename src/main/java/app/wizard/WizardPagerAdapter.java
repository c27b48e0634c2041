/*
 * Serves a fixed array of fragments to the wizard's pager, one per position, through the
 * activity's support fragment manager.
 */
package app.wizard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.bellalio.wifi.wizard.WizardActivity;

import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Adapts a list of pages for display in the wizard activity view pager
 */
public class WizardPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Set only by the varargs constructor; after the one-argument constructor it stays null and
	 * getItem and getCount throw.
	 */
	public Fragment[] pages;
	public WizardActivity wizardActivity;

	public WizardPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		// The cast throws ClassCastException unless the activity is a WizardActivity.
		wizardActivity = (WizardActivity)activity;
	}

	public WizardPagerAdapter(FragmentActivity activity, Fragment... pages) {
		this(activity);
		this.wizardActivity = (WizardActivity)activity;
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be between 0 and pages.length - 1.
		return pages[position];
	}

	@Override
	public int getCount() {
		return pages.length;
	}
}
