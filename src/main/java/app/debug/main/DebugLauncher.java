/*
 * Opens DebugActivity from the given activity through a plain explicit intent with no extras or
 * flags.
 */
package app.debug.main;

import android.app.Activity;
import android.content.Intent;

import br.com.bellalio.wifi.debug.main.DebugActivity;

import org.jetbrains.annotations.NotNull;

public final class DebugLauncher {
  public static final void openDebug(@NotNull Activity activity) {
    Intent intent = new Intent(activity, DebugActivity.class);
    activity.startActivity(intent);
  }
}
