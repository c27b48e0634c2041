/*
 * Shows a page from WebViewParams inside a ShimWebPage, with an optional title. onCreate reads the
 * extras and sets up the views and the search button. onPostCreate runs after onCreate, hides the
 * header for non-app pages and builds the web view. onResume hands any URL left in
 * PendingUrlHolder to ScriptDispatcher for that page.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WebViewActivity extends BaseActivity {

	/**
	 * Shim web page encapsulates use of the WebView
	 */
	
	protected ShimWebPage webFragment;
	protected WebViewParams webParams;
	
	private TextView titleView;
	private ImageView logoView;
	
	/**
	 * Starts true, but becomes false when the extras exist without an "isAppWebview" key, because
	 * getBoolean defaults to false.
	 */
	private boolean isAppWebview = true;	
	private void initLayout() {
	}
	
	@Override
	public void initViews() {
		
		super.initViews();
		
		titleView = findViewById(R.id.title);
		
		// When isAppWebview is true, webParams must already hold the parameters from the extras,
		// since its title is read here. A null title makes the title view INVISIBLE rather than
		// GONE, so it still takes its place in the layout.
		if (!isAppWebview) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setTypeface(FontUtils.loadTypeface(this, "OratorpraOiText2.ttf"));
			if (webParams.title != null) {
				titleView.setText(webParams.title);
			} else {
				titleView.setVisibility(View.INVISIBLE);
			}			
		}
		
	}
	
	public void setClickListeners() {
		getSearchButton().setOnClickListener( new OnSearchClickListener( this ) );	
	}
	
	protected void setupWebView() {

		webFragment = new ShimWebPage(pageContainer, this, webParams.url);
		webFragment.getWebView().requestFocus(View.FOCUS_DOWN);
		webFragment.getWebView().setOnTouchListener( new FocusOnTouchListener( this ) );
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, R.layout.webpage);

		final Bundle extras = getIntent().getExtras();
		
		if(extras != null){
			webParams = (WebViewParams)extras.getSerializable("wvparams");			
			isAppWebview = extras.getBoolean("isAppWebview");			
		}
		
		initViews();
		setClickListeners();		
		initLayout();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		if (!isAppWebview) {
			titleView.setVisibility(View.GONE);
			if (logoView != null) {
				logoView.setVisibility(View.GONE);
			}
		} 
		
		setupWebView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if( webFragment != null && PendingUrlHolder.hasPendingUrl() ) {

			ScriptDispatcher.runScript(webFragment, PendingUrlHolder.takePendingUrl());
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		boolean result = false;
		
		if( isSearchAvailable() ) {
			// Registers the current page with PendingUrlHolder before the search UI opens;
			// onResume later takes any pending URL from the same holder. Returns false without
			// searching when isSearchAvailable says no.
			PendingUrlHolder.setPage( webFragment );
			result = super.onSearchRequested();
		}

		return result;
	}
	
}
