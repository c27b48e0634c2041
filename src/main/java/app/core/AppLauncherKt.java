/*
 * Opens another app by package name. It starts the app when the package manager finds it
 * installed, and otherwise opens its store listing through a market URI with an optional referrer
 * appended.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppLauncherKt {

  public static final boolean isPackageInstalled(@NotNull Activity activity,
      @NotNull String packageName) {
    PackageManager packageManager = activity.getPackageManager();
    try {
      // Only whether NameNotFoundException is thrown matters here, because the returned info is
      // discarded.
      packageManager.getPackageInfo(packageName, 1);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static final void openOrInstall(@NotNull Activity activity, @NotNull String packageName,
      @Nullable String optionalReferrer) {
    if (isPackageInstalled(activity, packageName)) {
      launchApp(activity, packageName);
    } else {
      openStoreListing(activity, packageName, optionalReferrer);
    }

  }

  public static final void launchApp(@NotNull Activity activity, @NotNull String packageName) {
    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
    // When the package has no launch intent, the call does nothing.
    if (intent != null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      activity.startActivity(intent);
    }
  }

  public static final void openStoreListing(@NotNull Activity activity, @NotNull String packageName,
      @Nullable String optionalReferrer) {
    String base = "market://details?id=" + packageName;
    String referrer = optionalReferrer != null ? "&" + optionalReferrer : "";
    String marketUri = base + referrer;
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(marketUri));
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    // If no app handles market URIs, startActivity throws ActivityNotFoundException, and nothing
    // here catches it.
    activity.startActivity(intent);
  }
}
