// Stand-in for the Facebook Android SDK (4.x API names), not the real library: the SDK is not served
// here. Nobody is ever signed in to Facebook: logins end as cancelled, and there is no token or profile.
package com.facebook;

import android.net.Uri;

public final class Profile {

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    /** No one is signed in. */
    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return id;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return null;
    }
}
