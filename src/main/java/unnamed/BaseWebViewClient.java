/*
 * Empty abstract base that lets the page class act as a WebViewClient.
 */
package unnamed;

import android.webkit.WebViewClient;

public abstract class BaseWebViewClient extends WebViewClient {}
