/*
 * Holds one named int constant, app_name, as a fixed value.
 */
package mubi.resources;

public final class StringResources
{
  public static final int app_name = 2131820664;
}
