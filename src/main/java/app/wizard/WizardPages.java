package app.wizard;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.bellalio.wifi.wizard.WizardActivity;

import java.util.List;

/**
 * Contract to create wizard pages and handle their actions in an uniform way.
 */
public interface WizardPages {
	View.OnClickListener getDoneListener(Activity activity);

	View.OnClickListener getSkipListener(Activity activity);

	/**
	 * Implementations may return null, as WizardPagesImpl does, so callers must check before
	 * registering it.
	 */
	ViewPager.PageTransformer getPageChangeListener();

	List<Fragment> createPages(WizardActivity activity);

	void openWifiSettings(Activity activity);
}
