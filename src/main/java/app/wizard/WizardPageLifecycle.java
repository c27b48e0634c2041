package app.wizard;

/**
 * Lifecycle hooks for wizard pages
 */
public interface WizardPageLifecycle {
	/**
	 * Implementations may leave this empty, as WizardLoginFragment does.
	 */
	void onPageShown();

	void onPageHidden();
}
