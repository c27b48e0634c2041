/*
 * Reads the isRequestStatus boolean extra, treating a null intent or a missing extra as false.
 */
package app.util;

import android.content.Intent;

public class IntentUtil {

    public static boolean isRequestStatus(Intent intent) {
        if (intent != null && intent.hasExtra("isRequestStatus")) {
            return intent.getBooleanExtra("isRequestStatus", false);
        }
        return false;
    }

}
