/*
 * Opens DebugProfileActivity from the given activity through a plain explicit intent with no
 * extras or flags.
 */
package app.debug.profile;

import android.app.Activity;
import android.content.Intent;

import br.com.bellalio.wifi.debug.profile.DebugProfileActivity;

import org.jetbrains.annotations.NotNull;

public final class DebugProfileLauncher {
  public static final void openDebugProfile(@NotNull Activity activity) {
    Intent intent = new Intent(activity, DebugProfileActivity.class);
    activity.startActivity(intent);
  }
}
