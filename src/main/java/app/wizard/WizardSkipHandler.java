/*
 * Registers a SKIP_PRESSED listener on the wizard view that tracks the skip button and then closes
 * the wizard activity.
 */
package app.wizard;

import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.wizard.WizardActivity;
import br.com.bellalio.wifi.wizard.WizardView;

import app.analytics.AnalyticsApi;
import app.listeners.ActionListener;

/**
 * Handles skip events for wizard pages
 */
public class WizardSkipHandler {
	
	public static void bindSkipButton(final WizardActivity activity,
									  final WizardPreferences preferences,
									  WizardView view,
									  final AnalyticsApi analyticsApi) {
		view.addListener(new ActionListener() {
			@Override
			public void invoke() {
				// The click is tracked under the enum constant's name before finish is called.
				analyticsApi.trackButtonClick(AnalyticsEvents.ButtonClicks.BUTTON_SKIP.name());
				activity.finish();
			}
		}, WizardView.ListenerTypes.SKIP_PRESSED);
	}
}
