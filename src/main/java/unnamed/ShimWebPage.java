/*
 * Hosts a web view in an activity's container, downloads the page itself and decides whether to
 * show it or an error view. Construction clears the container, inflates a fresh web view and
 * registers this client and a chrome client. If the network is up it starts a PageLoadTask;
 * otherwise an alert can only close the activity. The task sets validated and loads the HTML.
 * onPageFinished then shows the web view only when validated, and shows the error view otherwise.
 * Internal links open in a separate web view activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

public class ShimWebPage extends BaseWebViewClient {
	private static final String TAG = ShimWebPage.class.getSimpleName();

	/**
	 * Created on the constructing thread, so hiding the spinner is posted back to that thread.
	 */
	protected final Handler handler = new Handler();

	protected Context context = null;
	protected Activity activity;
	protected String url;
	protected Button retryButton;
	protected ViewGroup container;
	protected WebView webView;
	protected TextView messageText;
	private LayoutInflater inflater;

	/**
	 * PageLoadTask sets it from the response header; showError and retry clear it. It is read when
	 * a page finishes.
	 */
	protected boolean validated;

	public ShimWebPage(Context context, Activity activity, String url) {
		this.context = context;
		this.activity = activity;
		// Each page starts from an empty container.
		this.container = (ViewGroup) findView(R.id.mc_webview);
		this.container.removeAllViews();
		this.container.refreshDrawableState();
		this.webView = null;

		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// The inflater must be set before this call, because loadPage inflates the web view.
		loadPage(url);
	}

	private void loadPage(String url) {
		this.url = url;

		webView = (WebView) this.inflater.inflate(R.layout.webview, null);
		this.container.addView(webView, 0);

		webView.setWebViewClient(this);
		webView.setWebChromeClient(new ShimChromeClient(this));
		// JavaScript is needed for the javascript: URLs sent by ScriptRunnable.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

		// Without a network no fetch starts, but the retry button is still wired below.
		if (isNetworkAvailable()) fetchPage(url);

		retryButton = (Button) findView(R.id.mc_btn_retry);
		retryButton.setTypeface(FontUtils.loadTypeface(context, "OratorpraOiText2.ttf"));
		retryButton.setOnClickListener(new RetryClickListener(this, url));

		findMessageText();
	}

	/**
	 * Returns true when connected. Otherwise it shows a non-cancelable alert whose OK finishes the
	 * activity, and returns false.
	 */
	private boolean isNetworkAvailable() {
		boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);

		if (networkAvailable) return true;

		AlertDialog.Builder networkAlert = new AlertDialog.Builder(context);
		networkAlert.setTitle(getString(R.string.no_internet));
		networkAlert.setCancelable(false);
		networkAlert.setMessage(getString(R.string.no_internet_message));
		networkAlert.setPositiveButton(android.R.string.ok, new FinishOnClickListener(this));
		networkAlert.show();
		return false;
	}

	/**
	 * Each call starts a new task, and the task reads the address from this page's url field.
	 */
	final void fetchPage(String url) {
		new PageLoadTask(this).execute(new Void[0]);
	}

	public Activity getActivity() {
		return this.activity;
	}

	public WebView getWebView() {
		return this.webView;
	}

	// Helpers
	// --------------------------------------------------------------------------------------------------------------

	protected Object findView(int id) {
		return activity.findViewById(id);
	}

	protected String getString(int resId) {
		return this.context.getString(resId);
	}

	public void findMessageText() {
		this.messageText = (TextView) findView(R.id.mc_init_message);
	}

	// Event: shouldOverrideUrlLoading
	// --------------------------------------------------------------------------------------------------------------
	public boolean handleUrl(WebView view, String url) {
		// An internal URL opens in a new web view activity, and true keeps this web view from
		// loading it; other URLs return false and load here.
		if (PendingUrlHolder.isInternalUrl(activity, url)) {
			WebViewLauncher.openTitledUrl(activity, url);
			return true;
		} else {
			return false;
		}
	}

	// Event: onPageFinished
	// --------------------------------------------------------------------------------------------------------------
	protected void showError() {
		// Stamps the current time as the last update. It shows the unavailable view, hides the
		// message, web view and spinner, stops loading and clears validated.
		TextView updateDate = (TextView) findView(R.id.mc_init_last_update);
		updateDate.setText(DateFormatter.format(new Date().getTime(), "dd/MM/yyyy kk:mm"));

		((View) findView(R.id.mc_err_unavailable)).setVisibility(View.VISIBLE);
		if (messageText != null) messageText.setVisibility(View.GONE);
		this.webView.setVisibility(View.GONE);
		this.webView.stopLoading();

		((View) findView(R.id.mc_webview_loading)).setVisibility(View.GONE);

		validated = false;
	}

	/**
	 * Called for 401 and 403 responses and for HTTP auth requests; empty in this class.
	 */
	protected void onAccessDenied() {
		// no-op
	}

	/**
	 * onPageFinished makes the web view visible again when the load is validated.
	 */
	protected void showLoading() {
		((View) findView(R.id.mc_err_unavailable)).setVisibility(View.GONE);
		this.webView.setVisibility(View.GONE);
		((View) findView(R.id.mc_webview_loading)).setVisibility(View.VISIBLE);
	}

	// Event: onLoadResource
	// --------------------------------------------------------------------------------------------------------------
	@Override
	public void onLoadResource(WebView view, String url) {
		Logger.debug("MCWebViewClient", "onLoadResource URL: " + url);
		super.onLoadResource(view, url);
	}

	// Event: onPageFinished
	// --------------------------------------------------------------------------------------------------------------
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		Logger.debug(TAG, "URL: " + url + " | isSuccessPage: " + validated);

		// Only a validated load becomes visible; any other finish shows the error view instead.
		if (validated) {
			webView.setVisibility(View.VISIBLE);
			Runnable hideProgress = new HideProgressRunnable(this);
			handler.post(hideProgress);
		} else {
			showError();
		}
	}

	// Event: onPageStarted
	// --------------------------------------------------------------------------------------------------------------
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	// Event: onReceivedError
	// --------------------------------------------------------------------------------------------------------------
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		showError();
	}

	// Event: onReceivedHttpAuthRequest
	// --------------------------------------------------------------------------------------------------------------
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// The base behavior runs first, then the request is logged and handled as access denied.
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
		Logger.debug(TAG, "SHIM AUTH REQUEST");
		Logger.debug(TAG, "SHIM handler.toString(): " + handler.toString());
		Logger.debug(TAG, "SHIM host: " + host);
		Logger.debug(TAG, "SHIM realm: " + realm);
		onAccessDenied();
	}

	// Event: shouldOverrideUrlLoading
	// --------------------------------------------------------------------------------------------------------------
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The base result is discarded, so handleUrl alone decides.
		super.shouldOverrideUrlLoading(view, url);

		return handleUrl(view, url);
	}
}
