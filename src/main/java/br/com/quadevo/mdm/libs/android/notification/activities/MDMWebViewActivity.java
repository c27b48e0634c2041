/*
 * Shows a notification's web page in an in-app WebView. loadContent runs after creation and on
 * every new intent. It reads either a full data extra, which is also reported as opened, or a bare
 * web-view extra, and leaves the screen when neither yields a page. Redirect resolution and adid
 * tagging run on a background thread, then the UI thread loads the final URL. Links that still
 * contain that URL stay in the view; all others go to an external ACTION_VIEW handler. The two
 * static helpers are also called from the inbox screen.
 */
package br.com.quadevo.mdm.libs.android.notification.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import app.mdm.queue.Logger;
import app.mdm.queue.UserManager;
import br.com.bellalio.oiwifi.R;
import app.notification.MdmNotifications;
import app.view.ids.ViewIds;

public class MDMWebViewActivity extends AppCompatActivity {
    /**
     * Re-entrancy guard, held only during the synchronous part of loadContent.
     */
    public Boolean loading = false;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts in onPostCreate, after onCreate has finished; loadContent sets the
        // content view itself.
        loadContent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadContent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void loadContent() {
        if (loading) {
            return;
        }

        loading = true;

        try {
            MDMWebView webViewId = null;
            // A data extra wins over a web-view extra, and only it triggers onOpen reporting.
            if (MdmNotifications.hasDataExtra(getIntent())) {
                final MDMData data = MdmNotifications.getDataExtra(getIntent());
                MdmNotifications.onOpen(data, null, getApplicationContext());
                webViewId = data.getContent().getWebView();
            } else if (MdmNotifications.hasWebViewExtra(getIntent())) {
                webViewId = MdmNotifications.getWebViewExtra(getIntent());
            }

            // With no web view to show, the screen leaves through onBackPressed.
            if (webViewId == null) {
                this.onBackPressed();
                return;
            }

            setContentView(R.layout.activity_web_view);

            ((TextView) findViewById(ViewIds.mbhWebViewTitle)).setText(webViewId.getTitle());

            if (this.getActionBar() != null) {
                this.getActionBar().hide();
            }

            final WebView webView = findViewById(ViewIds.mbhWebView);
            // Pages may run scripts and open windows on their own.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            final String requestUrl = webViewId.getUrl();
            // The redirect lookup does network I/O, so it runs off the UI thread and the view work
            // is posted back with runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        final String url = resolveRedirectUrl(requestUrl);
                        final String finalUrl = appendAdvertisingId(getApplicationContext(), url);

                        MDMWebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    webView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            super.onPageFinished(view, url);
                                            ProgressBar loader = findViewById(ViewIds.loader);
                                            // The spinner is hidden once any page finishes
                                            // loading.
                                            loader.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            // A substring check: a link that contains the whole
                                            // finalUrl, e.g. finalUrl plus "#part", stays here.
                                            // Any other link opens in an external app in a new
                                            // task, and this screen finishes.
                                            if (url == null || !url.contains(finalUrl)) {
                                                Intent cIntent = new Intent(Intent.ACTION_VIEW);
                                                cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                cIntent.setData(Uri.parse(url));
                                                startActivity(cIntent);
                                                finish();
                                                return true;
                                            }
                                            return false;
                                        }
                                    });

                                    webView.loadUrl(finalUrl);
                                } catch (Throwable ex) {
                                    Logger.logError(new Throwable("Error while loading url.", ex), "mdm-notification", Log.INFO);
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        Logger.logError(new Throwable("Error while setting url.", throwable), "mdm-notification", Log.INFO);
                    }
                }
            }.start();
        } catch (Throwable throwable) {
            Logger.logError(new Throwable("Error while setting view up.", throwable), "mdm-notification", Log.INFO);
        }

        // Reset once the thread is started, not when its work completes.
        loading = false;
    }

    public void close(View v) {
        onBackPressed();
    }

    /**
     * With a user, adds an adid query parameter, e.g. "page?a=1" becomes "page?a=1&adid=" plus the
     * id. With no user, the URL is only re-serialized through Uri.
     */
    public static String appendAdvertisingId(Context context, String url) {
        MDMUser user = UserManager.getUser(context);
        if (user != null) {
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter("adid", user.getAdvertisingId())
                    .build()
                    .toString();
        } else {
            url = Uri.parse(url).toString();
        }

        return url;
    }

    /**
     * Reads the Location header once without following it, so only one hop is resolved. A relative
     * value like "/next" resolves against the request URL. With no header or on any error, the
     * input URL is returned unchanged.
     */
    public static String resolveRedirectUrl(String url) {
        try {
            URL requestUrl = new URL(url);
            // NO_PROXY opens a direct connection; the connection is wrapped for performance
            // monitoring.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection(Proxy.NO_PROXY));
            connection.setInstanceFollowRedirects(false);
            String newLocation = connection.getHeaderField("Location");
            connection.disconnect();
            if (newLocation != null) {
                url = new URL(requestUrl, newLocation).toString();
            }
        } catch (Throwable ex) {
            Logger.logError(ex, "mdm-notification", Log.INFO);
        }

        return url;
    }
}
