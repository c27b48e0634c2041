/*
 * Caches the system ConnectivityManager in a static field during initialize;
 * getConnectivityManager returns null until initialize has run, and each initialize call replaces
 * the cached value.
 */
package mubi.core.components;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityProvider {

   public static ConnectivityManager connectivityManager;

   public static void initialize(Application application) {
      connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
   }

   public static ConnectivityManager getConnectivityManager() {
      return connectivityManager;
   }
}
