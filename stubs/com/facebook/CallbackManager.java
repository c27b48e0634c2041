// Stand-in for the Facebook Android SDK (4.x API names), not the real library: the SDK is not served
// here. Nobody is ever signed in to Facebook: logins end as cancelled, and there is no token or profile.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
