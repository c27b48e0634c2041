/*
 * Thin wrappers over Timber that prefix every message with "#### WIFI_LIB" and the tag so library
 * output can be filtered. Plain and feature logs go to debug, alerts to warning, and exceptions to
 * error with the throwable attached.
 */
package app.util;

import java.util.Date;

import timber.log.Timber;

public class WifiLog {

    public static void log(String tag, String message) {
        Timber.d("#### WIFI_LIB " + tag + " : " + message);
    }

    public static void logFeature(String tag, String feature, String message) {
        // Feature logs also carry the current date and time, taken when the call is made.
        Timber.d("#### WIFI_LIB " + new Date() + " > " + tag + " [FEATURE:] " + feature + " > " + message);
    }

    public static void logAlert(String tag, String message) {
        Timber.w("#### WIFI_LIB " + tag + " : " + message);
    }

    public static void logAlertDetail(String tag, String message, String detail) {
        Timber.w("#### WIFI_LIB " + tag + " : " + message + " > " + detail);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Timber.e(throwable, "#### WIFI_LIB " + tag + " : " + message);
    }

}
