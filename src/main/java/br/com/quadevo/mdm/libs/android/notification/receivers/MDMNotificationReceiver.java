/*
 * Handles a broadcast from a notification tap. It takes the page to show from either a full
 * MDMData extra or a bare MDMWebView extra, then opens it in the inbox screen or in a Custom Tab.
 * When both extras are present, the MDMData one wins. With neither extra, or with no web view, the
 * receiver does nothing.
 */
package br.com.quadevo.mdm.libs.android.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import br.com.quadevo.mdm.libs.android.notification.activities.MDMInboxActivity;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMWebViewActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import app.notification.MdmNotifications;

public class MDMNotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getExtras() == null)
        {
            return;
        }

        MDMWebView webView = null;
        boolean openInbox = false;

        if(MdmNotifications.hasDataExtra(intent))
        {
            MDMData data = MdmNotifications.getDataExtra(intent);

            // MdmNotifications.onOpen is called only on this path, and before the web view is
            // taken from the content.
            MdmNotifications.onOpen(data, null, context);

            webView = data.getContent().getWebView();
            openInbox = data.hasFeature(MDMData.Feature.INBOX);
        }
        else if(MdmNotifications.hasWebViewExtra(intent))
        {
            webView = MdmNotifications.getWebViewExtra(intent);
            openInbox = MdmNotifications.isInboxIntent(intent);
        }

        if(webView == null)
        {
            return;
        }

        String webViewUrl = MDMWebViewActivity.resolveRedirectUrl(webView.getUrl());
        String resultingUrl = MDMWebViewActivity.appendAdvertisingId(context.getApplicationContext(), webViewUrl);

        // The inbox branch passes the MDMWebView itself, so resultingUrl is used only by the
        // Custom Tab branch.
        if(openInbox)
        {
            Intent inboxIntent = new Intent(context.getApplicationContext(), MDMInboxActivity.class);

            inboxIntent.putExtra("webview_intent_key", webView);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK. setFlags also replaces any flags the intent already had.
            inboxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(inboxIntent);
        }
        else
        {
            final Intent launchIntent = context.getApplicationContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());

            // If the package has a launcher activity, it is started before the Custom Tab is
            // launched.
            if(launchIntent != null)
            {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }

            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.launchUrl(context, Uri.parse(resultingUrl));
        }
    }
}
