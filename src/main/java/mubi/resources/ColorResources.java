/*
 * Groups two named int constants, black and red, as fixed values.
 */
package mubi.resources;

public final class ColorResources
{
  public static final int black = 2131099701;
  public static final int red = 2131099937;
}
