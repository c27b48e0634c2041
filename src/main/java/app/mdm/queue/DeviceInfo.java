/*
 * Holds process-wide device and app details in static fields for Logger to attach to error
 * reports. Build-based values are fixed when the class loads. init fills in the package, version,
 * root, storage and memory values and records whether it succeeded. Battery values arrive through
 * the setters at any time. The fields are plain statics with no locking.
 */
package app.mdm.queue;

import android.content.Context;
import android.content.IntentFilter;

import br.com.quadevo.mdm.libs.android.core.receivers.BatteryReceiver;

/**
 * Static snapshot of app and device details that Logger reads. The app fields keep their defaults
 * until init succeeds.
 */
public final class DeviceInfo {

    public static String packageName;
    public static int versionCode;
    public static String versionName;
    public static int memoryPercentageFree;
    public static int storagePercentageFree;
    /**
     * The same SDK version string that UserManager sends and compares against.
     */
    public static String sdkVersion = "3.5.2";
    public static String systemVersion = java.lang.Integer.toString(android.os.Build.VERSION.SDK_INT);
    public static String deviceManufacturer = android.os.Build.MANUFACTURER;
    public static String deviceModel = android.os.Build.MODEL;
    public static String deviceCodename = android.os.Build.DEVICE;
    public static boolean rooted;
    public static boolean batteryInfoAvailable;
    public static boolean batteryCharging;
    public static int batteryPercentage;
    public static int batteryTemperature;
    /**
     * Set only when every step of init finishes; Logger adds the app fields only while it is true.
     */
    public static boolean initialized;

    public static String getPackageName() {
        return packageName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getBatteryPercentage() {
        return batteryPercentage;
    }

    public static int getBatteryTemperature() {
        return batteryTemperature;
    }

    public static String getDeviceCodename() {
        return deviceCodename;
    }

    public static String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static int getMemoryPercentageFree() {
        return memoryPercentageFree;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static int getStoragePercentageFree() {
        return storagePercentageFree;
    }

    public static String getSystemVersion() {
        return systemVersion;
    }

    public static boolean isBatteryCharging() {
        return batteryCharging;
    }

    public static boolean hasBatteryInfo() {
        return batteryInfoAvailable;
    }

    public static boolean isRooted() {
        return rooted;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Each battery setter also marks battery info as available, which lets Logger include the
     * battery fields.
     */
    public static void setBatteryCharging(boolean charging) {
        batteryInfoAvailable = true;
        batteryCharging = charging;
    }

    public static void setBatteryPercentage(int percentage) {
        batteryInfoAvailable = true;
        batteryPercentage = percentage;
    }

    public static void setBatteryTemperature(int temperature) {
        batteryInfoAvailable = true;
        batteryTemperature = temperature;
    }

    /**
     * The block counts and block size are widened to long before multiplying, so large volumes do
     * not overflow int. The result is truncated: 8 GB free of 32 GB gives 25. A total of zero
     * gives NaN, which the int cast turns into 0.
     */
    public static void updateStorageInfo() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        long total = totalBlocks * blockSize;
        long available = availableBlocks * blockSize;
        storagePercentageFree = (int) ((((double) available / (double) total) * 100.0));
    }

    public static void updateMemoryInfo(final Context context) {
        android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager activityManager =
            (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service throws here, which makes init fail and leave initialized false.
        if (activityManager == null) {
            throw new NullPointerException();
        }
        activityManager.getMemoryInfo(memoryInfo);
        // Truncated toward zero: 1.5 GB free of 4 GB is 37.5, stored as 37.
        memoryPercentageFree = (int) (((memoryInfo.availMem / (double) memoryInfo.totalMem) * 100.0));
    }

    // Collects app and device details once; battery details arrive later through BatteryReceiver.
    public static void init(final Context ctx) {
        // Once init succeeds, later calls return at once; after a failure, the next call runs
        // every step again.
        if (initialized) {
            return;
        }

        // Using the application context lets the battery receiver outlive whichever component
        // called init.
        final Context context = ctx.getApplicationContext();

        try {
            packageName = context.getPackageName();
            // Both version fields need a package lookup, and a lookup failure in either one
            // reaches the outer catch.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            context.registerReceiver(
                new BatteryReceiver(),
                new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));

            // This check never aborts init. rooted stays false unless RootBeer.canLoadNativeLibrary() returns true. A false
            // canLoadNativeLibrary() is logged at level 5 and a thrown error at level 4.
            try {
                if (new com.scottyab.rootbeer.RootBeer(context).canLoadNativeLibrary()) {
                    rooted = new com.scottyab.rootbeer.RootBeer(context).isRooted();
                } else {
                    rooted = false;
                    Logger.logError(
                        new Throwable("Cannot verify if device is rooted."),
                        "mdm-core", 5);

                }

            } catch (Throwable error) {
                rooted = false;
                Logger.logError(
                    new Throwable("Cannot verify if device is rooted.", error),
                    "mdm-core", 4);
            }

            // Storage and memory are sampled only here, so later reads see these values until
            // something calls the update methods again.
            updateStorageInfo();
            updateMemoryInfo(context);

            initialized = true;
        } catch (Exception error) {
            initialized = false;
        }
    }
}
