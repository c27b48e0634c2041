/*
 * Logs errors by building a JSON report that combines the throwable with device and app details
 * from DeviceInfo. It also appends timestamped messages to text files in the app's external files
 * directory. A failed file write is passed to logError, which writes no files, so the two methods
 * never call each other in a loop.
 */
package app.mdm.queue;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class Logger {

    // Builds the debug info for an error; it is not sent anywhere.
    public static void logError(Throwable exception, final String moduleName, int level) {
        StringWriter sw = new StringWriter();
        // Captures the whole stack trace as text, including any chained causes.
        exception.printStackTrace(new PrintWriter(sw));
        String stackTrace = sw.toString();
        final String dateTime = Util.createDateFormat().format(new Date());
        // A null message leaves the message key out, since org.json's put removes a key when given
        // a null value.
        final String message = exception.getMessage();

        JSONObject debugInfo = new JSONObject();

        try {
            debugInfo.put("host", "android");
            // The caller's severity number; callers in this code pass 4 or 5.
            debugInfo.put("level", level);
            debugInfo.put("message", message);
            debugInfo.put("dateTime", dateTime);
            debugInfo.put("stackTrace", stackTrace);
            debugInfo.put("moduleName", moduleName);
            debugInfo.put("sdkVersion", DeviceInfo.getSdkVersion());
            debugInfo.put("systemVersion", DeviceInfo.getSystemVersion());
            debugInfo.put("deviceManufacturer", DeviceInfo.getDeviceManufacturer());
            debugInfo.put("deviceModel", DeviceInfo.getDeviceModel());
            debugInfo.put("deviceCodename", DeviceInfo.getDeviceCodename());

            // App and root fields need init to have succeeded; the battery fields also need at
            // least one battery setter to have run.
            if (DeviceInfo.isInitialized()) {
                debugInfo.put("appPackageName", DeviceInfo.getPackageName());
                debugInfo.put("appVersionName", DeviceInfo.getVersionName());
                debugInfo.put("appVersionCode", DeviceInfo.getVersionCode());
                debugInfo.put("isRooted", DeviceInfo.isRooted() ? "true" : "false");
                debugInfo.put("storagePercentageFree", DeviceInfo.getStoragePercentageFree());
                debugInfo.put("memoryPercentageFree", DeviceInfo.getMemoryPercentageFree());

                if (DeviceInfo.hasBatteryInfo()) {
                    debugInfo.put("batteryCharging", DeviceInfo.isBatteryCharging() ? "true" : "false");
                    debugInfo.put("batteryPercentage", DeviceInfo.getBatteryPercentage());
                    debugInfo.put("batteryTemperature", DeviceInfo.getBatteryTemperature());
                }
            }
        } catch (Throwable error) {
            // Reports the failure to logcat only when UserManager's started flag is true, then
            // returns without the report.
            if (UserManager.getStarted()) {
                android.util.Log.e("VENDOR-MDM", "Error getting Debug Info.", error);
            }

            return;
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static void logHttpRequest(final String message, Context context) {
        appendToLogFile("log_http.txt", message, context);
    }

    /**
     * Opens the file in append mode. Each entry starts with two newlines, then the timestamp, a
     * space and the message, which leaves a blank line between entries.
     */
    public static void appendToLogFile(final String fileName, final String message, Context context) {
        try {
            final SimpleDateFormat sdf = Util.createDateFormat();
            final File file = new File(context.getExternalFilesDir(null), fileName);
            final FileOutputStream w = new FileOutputStream(file, true);
            try {
                w.write(("\n\n" + sdf.format(new Date()) + " " + message).getBytes());
            } finally {
                // Closing in finally releases the file even when the write throws.
                w.close();
            }
        } catch (Throwable error) {
            Logger.logError(
                new Throwable("Error logging HTTP request to file.", error),
                "mdm-core", 5);
        }
    }
}
