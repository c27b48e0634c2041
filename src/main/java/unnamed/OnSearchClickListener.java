/*
 * Forwards every click to the activity's onSearchRequested, which starts a search only when one is
 * available.
 */
package unnamed;

import android.view.View;

class OnSearchClickListener implements View.OnClickListener {

	final WebViewActivity activity;
	
	OnSearchClickListener( WebViewActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		activity.onSearchRequested();
	}
}
