/*
 * Offers a static initialize hook whose body does no work.
 */
package mubi.core.components;

import android.app.Application;

public class MubiInitializer {

   public static void initialize(Application application) {
   }
}
