/*
 * Exception whose message always says the button needs a container for the circular reveal effect.
 */
package com.elvitia.circularrevealbutton.container;

import org.jetbrains.annotations.Nullable;

public final class CircularRevealContainerNotFoundException extends Exception {
   @Override
   @Nullable
   public String getMessage() {
      return "Button needs a container to inflate the circular reveal effect!";
   }
}
