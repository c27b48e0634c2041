/*
 * Callbacks through which a drawer activity passes its lifecycle events, new Uris and permission
 * results to outside code. Every method takes the activity first, so one implementation can serve
 * several activities. The saved-state Bundle and the Uri carry no NotNull mark.
 */
package app.drawer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import br.com.bellalio.wifi.base.BaseDrawerModel;

import org.jetbrains.annotations.NotNull;

public interface DrawerActivityListener {
  void onModelReady(@NotNull Activity activity, @NotNull BaseDrawerModel model);

  void onCreated(@NotNull Activity activity);

  void onRestoreState(@NotNull Activity activity, Bundle savedInstanceState);

  void onNewUri(@NotNull Activity activity, Uri uri);

  void onPermissionsResult(
      @NotNull Activity activity,
      int requestCode,
      @NotNull String[] permissions,
      @NotNull int[] grantResults);
}
