/*
 * Reads this app's package name, version name and version code from PackageManager and returns
 * them as an AppInfo.
 */
package app.sensors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import br.com.bellalio.mubi.model.AppInfo;

public class AppInfoHelper {

    public static AppInfo getAppInfo(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        // Fallbacks passed to AppInfo if the package lookup throws: empty strings and code 0.
        String name = "";
        int code = 0;
        String packageName = "";

        try {
            // Flags 0 asks only for the basic package details.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            name = packageInfo.versionName;
            code = packageInfo.versionCode;
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            // Failed to read from PackageManager
        }

        return new AppInfo(packageName, name, code);
    }

}
