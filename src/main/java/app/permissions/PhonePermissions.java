/*
 * Lists the phone-related Android permissions and registers the application for the DialMyApp
 * component. The set keeps insertion order. From Android 9 (API 28) on it also holds
 * ANSWER_PHONE_CALLS and READ_CALL_LOG, so callers get three permissions below that level and five
 * from it.
 */
package app.permissions;

import android.app.Application;
import android.os.Build;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.fenberex.dialmyapp.app.DialMyAppComponent;
import org.fenberex.dialmyapp.app.InjectingRef;

public final class PhonePermissions {
  @NotNull
  public static final Set<String> getPhonePermissions() {
    Set<String> permissions = new LinkedHashSet<>();
    permissions.add("android.permission.PROCESS_OUTGOING_CALLS");
    permissions.add("android.permission.CALL_PHONE");
    permissions.add("android.permission.READ_PHONE_STATE");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      permissions.add("android.permission.ANSWER_PHONE_CALLS");
      permissions.add("android.permission.READ_CALL_LOG");
    }

    return permissions;
  }

  public static final void initDialMyApp(@NotNull Application application) {
    // Registers the application with InjectingRef under DialMyAppComponent.
    InjectingRef.defineApplication(application, DialMyAppComponent.class);
  }
}
