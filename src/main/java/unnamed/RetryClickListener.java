/*
 * Retry button handler: clears the validated flag, shows the loading view and starts a new page
 * fetch.
 */
package unnamed;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final ShimWebPage owner;
	private final String url;

	RetryClickListener(ShimWebPage owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		owner.validated = false;
		owner.showLoading();
		owner.fetchPage(this.url);
	}

}
