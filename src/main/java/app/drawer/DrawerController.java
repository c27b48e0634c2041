package app.drawer;

import android.content.Intent;

import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.wizard.WizardActivity;

import app.analytics.AnalyticsApi;
import app.core.font.ToolbarUtils;

/**
 * Performs the common navigation actions of the drawer on its {@link DrawerView}
 */
public abstract class DrawerController {
	/**
	 * Static, so constructing any controller replaces the view used by every instance.
	 */
	public static DrawerView view;
	public AnalyticsApi analytics;
	public BaseDrawerActivity activity;

	public DrawerController(BaseDrawerActivity activity, DrawerView view, AnalyticsApi analytics) {
		DrawerController.view = view;
		this.activity = activity;
		this.analytics = analytics;
	}

	public void logout() {
	}

	// Hooks run after the matching screen switch; DrawerMenu adds what each screen needs.
	public void onHomeSelected() {
	}

	public void onMapSelected() {
	}

	public void onFaqSelected() {
	}

	public void onNewsSelected() {
	}

	public void onTermsSelected() {
	}

	public void onEditAccountSelected() {
	}

	public void openComplement() {
		view.closeDrawer();
		view.hideProgress();
		onEditAccountSelected();
	}

	/**
	 * Shows the FAQ screen. Specifically, displays the fragment, adds the toolbar shadow, closes
	 * the drawer, hides the progress indicator and tracks the view
	 */
	public void openFaq() {
		// These fragments come from DrawerPresenter's static fields, so a DrawerPresenter must
		// already be constructed or null is passed to showFragment.
		view.showFragment(DrawerPresenter.getNotificationsHelper());
		ToolbarUtils.addShadow(view.getToolbar());
		view.closeDrawer();
		view.hideProgress();
		analytics.navigationFaq();
		onFaqSelected();
	}

	/**
	 * Shows the home screen. Specifically, displays the fragment, removes the toolbar shadow,
	 * closes the drawer, hides the progress indicator and tracks the view
	 */
	public void openHomeScreen() {
		view.showFragment(DrawerPresenter.getAnalyticsHelper());
		ToolbarUtils.removeShadow(view.getToolbar());
		view.closeDrawer();
		view.hideProgress();
		analytics.navigationHome();
		onHomeSelected();
	}

	public void openHotspotMap() {
		view.showFragment(DrawerPresenter.getSyncHelper());
		ToolbarUtils.addShadow(view.getToolbar());
		view.closeDrawer();
		analytics.navigationMaps();
		onMapSelected();
	}

	public void openNetworks() {
		view.showFragment(DrawerPresenter.getSessionHelper());
		ToolbarUtils.addShadow(view.getToolbar());
		view.closeDrawer();
		view.hideProgress();
		analytics.navigationAvailableNetworks();
		onNewsSelected();
	}

	public void openTerms() {
		view.closeDrawer();
		onTermsSelected();
	}

	public void openWizard() {
		view.closeDrawer();
		activity.toggleDrawer();
		activity.launchFromDrawer(new Intent(activity, WizardActivity.class));
	}

}
