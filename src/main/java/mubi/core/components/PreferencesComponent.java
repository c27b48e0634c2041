/*
 * Wraps the private mubi-config SharedPreferences in a static instance created by initialize.
 * getInstance throws IllegalStateException until then, and calling initialize again replaces the
 * instance.
 */
package mubi.core.components;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesComponent {

   public static PreferencesComponent instance;

   public SharedPreferences preferences;

   public PreferencesComponent(Application application) {
      // MODE_PRIVATE keeps the preferences file readable only by this app.
      preferences = application.getSharedPreferences("mubi-config", Context.MODE_PRIVATE);
   }

   public static void initialize(Application application) {
      instance = new PreferencesComponent(application);
   }

   public static PreferencesComponent getInstance() {
      if (instance == null) {
         throw new IllegalStateException("Initilize with PreferencesComponent.initialize() first");
      }
      return instance;
   }

   public SharedPreferences getPreferences() {
      return preferences;
   }
}
