// Stand-in for the Facebook Android SDK (4.x API names), not the real library: the SDK is not served
// here. Nobody is ever signed in to Facebook: logins end as cancelled, and there is no token or profile.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    public ShareDialog(Activity activity) {
    }

    /** Nothing to share with without the Facebook app: the dialog does not open. */
    public void show(ShareLinkContent content, Mode mode) {
    }
}
