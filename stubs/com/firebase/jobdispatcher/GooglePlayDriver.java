// A plain stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher), not the real library.
// Google Play services' scheduler is not available here.
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver implements Driver {
    public GooglePlayDriver(Context context) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
