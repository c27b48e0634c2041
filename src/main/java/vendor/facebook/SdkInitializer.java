package vendor.facebook;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Starts the Facebook SDK once, before the login screens read its profile and token.
 */
public class SdkInitializer {

    public static boolean isInitialized() {
        return FacebookSdk.isInitialized();
    }

    public static void initialize(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }
}
