package org.fenberex.dialmyapp.activities;

import org.fenberex.dialmyapp.webview.WebViewActivity;

/**
 * Base of the screens that show the SDK's profile pages.
 */
public class LucyAwareActivity extends WebViewActivity {
}
