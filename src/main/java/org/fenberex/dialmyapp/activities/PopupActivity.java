/*
 * Turns a notification into an Intent and starts it. createIntent picks one of three targets: the
 * sender's chat when there is no url, an external browser when where is "browser", or this
 * activity with title, url, icon, from and id extras. When started, this activity passes the from
 * and id extras to the message manager before its web view is built. With the wake-up extra it
 * also shows over the lock screen for a limited time.
 */
package org.fenberex.dialmyapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.DiscoveryManager;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.messages.LucyNotification;
import org.fenberex.dialmyapp.messages.MessageManager;

public class PopupActivity extends NotificationActivity {
    /**
     * Milliseconds after which onCreate drops the keep-screen-on flag: 20000 ms is 20 seconds.
     */
    public static final int DEFAULT_TIMEOUT = 20000;
    public static String EXTRA_WAKEUP_DEVICE = "extraWakeUpDevice";

    public MessageManager messageManager;

    /**
     * Id used when the intent carries no id extra.
     */
    public static final int DEFAULT_ID = -239;

    public static Intent createIntent(final CompanyProfileManager profileManager, final LucyNotification notification) {
        final String url =      notification.getUrl();
        final String from =     notification.notificationJson.optString("from");
        final String logo =     notification.getLogo();

        // With no url there is nothing to load, so the intent opens the chat of the profile named
        // by from instead.
        if(TextUtils.isEmpty(url)) {
            final CompanyProfile company = profileManager.getProfile(from);
            return ViewChatActivity.createIntent(profileManager, company);
        }

        Intent intent;
        final BaseApplication app = profileManager.application;
        if("browser".equals(notification.getWhere())) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Browser extras: the application id tags the page with this app's package, and the
            // header bundle sends the device id as x-dma-id with the request.
            intent.putExtra("com.android.browser.application_id", app.get(DiscoveryManager.class).getMyPackage());
            Bundle headers = new Bundle();
            headers.putString("x-dma-id", app.getDeviceId_2());
            intent.putExtra("com.android.browser.headers", headers);
        } else{
            intent = new Intent(app, PopupActivity.class).
                    putExtra("title",  from).
                    putExtra("url",    url).
                    putExtra("icon",   logo).
                    putExtra("from",   from).
                    putExtra("id",     notification.notificationJson.optInt("idInProfile"));

            // CLEAR_TOP clears activities above an existing PopupActivity in the task rather than
            // stacking them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }
        // Applies to the browser and popup intents only, because the chat branch has already
        // returned with its own flags. NEW_TASK lets the intent be started from a non-Activity
        // context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void show(CompanyProfileManager profileManager, LucyNotification notification) {
        show(profileManager, notification, false);
    }

    @Override public void beforeWebViewCreated() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        int id = intent.getIntExtra("id", DEFAULT_ID);
        // Runs before super, so the message manager gets the from and id before the base class
        // builds the web view. messageManager must already be set by this point.
        messageManager.doReadUnread(from, id, false);
        super.beforeWebViewCreated();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_WAKEUP_DEVICE, false)) {
            final PopupActivity activity = this;
            final Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            //release keep_screen_on flag
            application.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    int res = window.getAttributes().flags;
                    // Window.setFlags changes only the bits in the mask. With the current flags as
                    // the mask and the same value minus KEEP_SCREEN_ON, only that bit is cleared,
                    // and dismiss-keyguard and show-when-locked stay set.
                    window.setFlags(res & ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, res);
                }
            }, DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        }

    }

    public static void show(CompanyProfileManager profileManager, LucyNotification notification, boolean wakeDevice) {
        Intent intent = PopupActivity.createIntent(profileManager, notification);
        intent.putExtra(EXTRA_WAKEUP_DEVICE, wakeDevice);
        profileManager.startActivity(intent);
    }
}
