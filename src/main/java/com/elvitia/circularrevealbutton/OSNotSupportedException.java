/*
 * Exception whose message always says the feature needs a newer Android version.
 */
package com.elvitia.circularrevealbutton;

import org.jetbrains.annotations.Nullable;

public final class OSNotSupportedException extends Exception {
   @Override
   @Nullable
   public String getMessage() {
      return "This feature requires higher Android version!";
   }
}
