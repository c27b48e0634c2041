package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.fenberex.dialmyapp.webview.BuildConfig;

/**
 * Finds the other apps on the device that carry this SDK (their AppReceiver takes outgoing calls)
 * so that only the newest SDK copy acts. Each copy states its version in the meta-data
 * "org.fenberex.dialmyapp.version" of its application.
 */
public class DiscoveryManager extends DiscoverableSubsystem {
    public static final String VERSION_META_DATA = "org.fenberex.dialmyapp.version";

    public String appPackage;

    public DiscoveryManager(Context context) {
        super(context, "DiscoveryManager");
    }

    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public int getAppVersionNumber() {
        return BuildConfig.VERSION_CODE;
    }

    /** The package whose SDK copy acts: this one unless another has a newer version. */
    public String getAppPackage() {
        isVersionLatest();
        return appPackage;
    }

    public boolean isVersionLatest() {
        PackageManager pm = application.getPackageManager();
        appPackage = application.getPackageName();
        int newest = getAppVersionNumber();
        for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), 0)) {
            if (info.activityInfo == null || !AppReceiver.class.getName().equals(info.activityInfo.name)) continue;
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(application.getPackageName())) continue;
            try {
                ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                int version = ai.metaData == null ? 0 : ai.metaData.getInt(VERSION_META_DATA, 0);
                if (version > newest) {
                    newest = version;
                    appPackage = pkg;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return appPackage.equals(application.getPackageName());
    }
}
