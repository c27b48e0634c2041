package org.fenberex.dialmyapp.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the screen's progress bar while a page loads, until the page says it is ready
 * (stopShowProgress, from the "deviceReady" action).
 */
public class PlatformWebViewClient extends WebViewClient {
    private static volatile boolean showProgress = true;
    private final View progress;

    public PlatformWebViewClient(View progress) {
        this.progress = progress;
        showProgress = true;
    }

    public static void stopShowProgress() {
        showProgress = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progress != null && showProgress) progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progress != null) progress.setVisibility(View.GONE);
    }
}
