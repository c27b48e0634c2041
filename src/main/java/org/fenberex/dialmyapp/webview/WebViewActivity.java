package org.fenberex.dialmyapp.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.fenberex.dialmyapp.app.AppAwareActivity;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.IconManager;
import org.fenberex.dialmyapp.util.LibraryResourcesIdentifierUtil;

/**
 * The SDK's page screen: a Cordova web view with the plug-ins of res/xml/config.xml. Extras:
 * "url" (the page), "title", "icon" (URL), "no_title" (no action bar), "push_data" (given to the
 * page). Subclasses act before and after the web view is made; the page reads the shared
 * properties of platformConnector through window.dmaPlatform.getSharedProps().
 */
public class WebViewActivity extends AppAwareActivity {
    public PhoneManager phoneManager;
    public IconManager iconManager;
    public PlatformConnector platformConnector;
    public CordovaInterfaceImpl cordovaInterface;
    public CordovaWebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (hasNoActionBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(LibraryResourcesIdentifierUtil.getLayoutIdentifier(this, "dma_activity_webview"));
        platformConnector = new PlatformConnector(application, null);
        beforeWebViewCreated();
        cordovaInterface = new CordovaInterfaceImpl(this);
        appView = new CordovaWebView(this, cordovaInterface);
        WebView webView = (WebView) appView.getView();
        webView.setWebViewClient(new PlatformWebViewClient(findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(this, "progress1"))));
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getSharedProps() {
                return platformConnector.sharedProps.toString();
            }
        }, "dmaPlatform");
        ViewGroup container = findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(this, "dma_webview_container"));
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        afterWebViewCreated();
    }

    @Override
    public boolean hasNoActionBar() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("no_title", false);
    }

    /** Title, icon and push data of the extras. */
    public void beforeWebViewCreated() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) setTitle(title);
        platformConnector.setSharedProp("pushData", intent.getStringExtra("push_data"));
        String icon = intent.getStringExtra("icon");
        if (!TextUtils.isEmpty(icon) && iconManager != null) {
            iconManager.getData(icon, new ITypedCallback<Bitmap>() {
                @Override
                public void onSucceed(final Bitmap bitmap) {
                    if (bitmap == null) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActionBar() != null) getActionBar().setIcon(new BitmapDrawable(getResources(), bitmap));
                        }
                    });
                }
            });
        }
    }

    /** Loads the page of the "url" extra. */
    public void afterWebViewCreated() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            appView.loadUrl(url);
        }
    }

    /** The profile asks for its ad: the page is told to show it. */
    public void showAd() {
        platformConnector.setSharedProp("showAd", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        if (appView != null) appView.handleDestroy();
        super.onDestroy();
    }
}
