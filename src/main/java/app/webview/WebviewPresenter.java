/*
 * Presents a single URL in a WebView screen with a titled toolbar and a progress bar. The
 * constructor hands the activity to ViewBase and then configures everything through setupWebView.
 * Page load progress drives the progress bar's visibility and the toolbar subtitle. Every link
 * loads inside the same WebView, and release detaches and destroys it.
 */
package app.webview;

import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.font.ToolbarUtils;
import app.presenter.ViewBase;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.webview.WebviewActivity;

public class WebviewPresenter extends ViewBase {
    public WebviewActivity activity;

    public WebView webView;
    public Toolbar toolbar;
    public LinearLayout placeholder;
    public TextView titleView;
    public ProgressBar progressBar;

    /**
     * setupWebView runs inside the constructor and dereferences progressBar, toolbar and webView,
     * so bindViews must already have filled them.
     */
    public WebviewPresenter(WebviewActivity activity, String title, String url) {
        super(activity);
        this.activity = activity;
        setupWebView(title, url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void bindViews(View view) {
        webView = view.findViewById(R.id.activity_webview_webview);
        toolbar = view.findViewById(R.id.toolbar);
        placeholder = view.findViewById(R.id.activity_webview_placeholder);
        titleView = view.findViewById(R.id.actionbar_customtitle_textview);
        progressBar = view.findViewById(R.id.activity_webview_progress);
    }

    public final void setupWebView(String title, String url) {
        // Tinting happens only when a progress drawable exists; SRC_ATOP recolours it with the
        // accent colour.
        if (progressBar.getProgressDrawable() != null)
            progressBar.getProgressDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(activity, R.color.color_accent), PorterDuff.Mode.SRC_ATOP);

        ToolbarUtils.applyTranslucentStatusBar(activity, toolbar);
        ToolbarUtils.addShadow(toolbar);
        ToolbarUtils.setToolbarTitle(activity, toolbar, title);
        activity.setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so getSupportActionBar returns the toolbar's
        // action bar here.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Both 0 and 100 hide the bar and clear the subtitle; for example, 45 shows the
                // bar with the "please wait" subtitle.
                if (progressBar.getProgress() == 100 || progressBar.getProgress() == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    toolbar.setSubtitle("");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    toolbar.setSubtitle(context.getString(R.string.webview_please_wait));
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the host handled the URL, so links never leave
                // for an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Form data is not saved; on API 18 and below, password saving is turned off as well.
        webView.getSettings().setSaveFormData(false);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            webView.getSettings().setSavePassword(false);

        webView.loadUrl(url);
    }

    @Override
    public void initViews() {
    }

    public void release() {
        // Checks for null in case bindViews found no WebView; the WebView is removed from the
        // placeholder before destroy, because it must be detached from the view hierarchy before
        // it is destroyed.
        if (webView != null) {
            placeholder.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
