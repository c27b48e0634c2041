package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Text checks, the connectivity check and the way out to the app's store page.
 */
public class ConnectionNavigator {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * A reply body with no content: null, blank, or an empty JSON object or array.
     */
    public static boolean isEmptyBody(String body) {
        if (isBlank(body)) {
            return true;
        }
        String trimmed = body.trim();
        return trimmed.equals("{}") || trimmed.equals("[]");
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Opens the app's page in the store app, or on the web when no store app is installed.
     */
    public static void openAppRating(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void navigate(Activity activity) {
        openAppRating(activity);
    }
}
