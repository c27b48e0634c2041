/*
 * Builds the terms-of-use screen. The constructor inflates the layout, sets up the toolbar as the
 * activity's action bar, and configures the WebView. It then loads the terms URL from the
 * configuration, or the local asset when the configuration has no terms entry. If the main page
 * fails to load, a WebViewClient swaps in the bundled asset. The screen's owner attaches rootView
 * through getRootView and calls destroyWebView when the WebView is no longer needed.
 */
package app.termsofuse;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.ConfigWrapper;
import app.core.font.ToolbarUtils;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class TermsOfUseView {

    public TermsOfUseActivity activity;
    public LinearLayout webViewPlaceholder;
    public WebView webView;
    public TextView titleView;
    public View customTitleView;
    public Toolbar toolbar;
    public View rootView;

    public TermsOfUseView(TermsOfUseActivity activity) {
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Both layouts are inflated with no parent, so nothing is attached here; the owner must
        // place rootView on screen itself.
        rootView = inflater.inflate(R.layout.fragment_termsofuse, null);
        customTitleView = inflater.inflate(R.layout.actionbar_customtitle, null);
        titleView = customTitleView.findViewById(R.id.actionbar_customtitle_textview);

        webViewPlaceholder = rootView.findViewById(R.id.fragment_termsofuse_webview_placeholder);

        // toolbar customizado
        toolbar = rootView.findViewById(R.id.toolbar);
        ToolbarUtils.applyTranslucentStatusBar(this.activity, toolbar);
        ToolbarUtils.addShadow(toolbar);
        ToolbarUtils.setToolbarTitle(this.activity, toolbar, this.activity.getString(R.string.drawermenu_termsofuse));
        this.activity.setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // above, so these two lines must keep their order.
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> this.activity.onBackPressed());

        webView = rootView.findViewById(R.id.fragment_termsofuse_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);

        // The password-saving setting is only touched on SDK levels up to JELLY_BEAN_MR2 (API 18).
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            webView.getSettings().setSavePassword(false);
        }

        customTitleView.setOnClickListener(v -> this.activity.onBackPressed());

        // Se o webview não conseguir carregar a Url, entao carrega o backup local no asset
        webView.setWebViewClient(new WebViewClient() {
            // Errors on subresources such as images or scripts leave the remote page in place.
            @Override
            public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webview, request, error);

                // A load error on the main frame replaces the page with the bundled asset for
                // the current language.
                if (request.isForMainFrame()) {
                    // The static helpers are called with the outer instance, so this is the same
                    // as webView.loadUrl(getDefaultTermsUrl()).
                    getWebViewOf(TermsOfUseView.this).loadUrl(getTermsUrlOf(TermsOfUseView.this));
                }
            }
        });

        // Tenta carregar os Termos de Uso no webview pela URL. Se conseguir não precisará carregar o Termos de uso local (fallback)
        if (ConfigWrapper.getInstance().getTermsOfUse() != null)
            webView.loadUrl(ConfigWrapper.getInstance().getTermsOfUse().getCurrentTermsUrl(this.activity));
        else
            webView.loadUrl(getDefaultTermsUrl());
    }

    public static WebView getWebViewOf(TermsOfUseView self) {
        return self.webView;
    }

    /**
     * Returns only the local asset URL, never the configured remote one, which is what makes it
     * usable as the error fallback.
     */
    public static String getTermsUrlOf(TermsOfUseView self) {
        return self.getDefaultTermsUrl();
    }

    public final String getDefaultTermsUrl() {
        // Matches any language code containing "en", for example "en" picks the English asset,
        // while "pt" or "fr" fall through to the Portuguese one.
        if (activity.getResources().getConfiguration().locale.getLanguage().contains("en"))
            return "file:///android_asset/termosdeuso_en_us.htm";
        else
            return "file:///android_asset/termosdeuso_pt_br.htm";
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Detaches the WebView from its placeholder before destroying it; afterwards the webView field
     * still points at the destroyed instance.
     */
    public void destroyWebView() {
        if (webView != null) {
            webViewPlaceholder.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
