/*
 * Pairs two int arrays with index constants: each FloatLabeledEditText_ or MaskedEditText_
 * constant is a position, 0 to 4 or 0 to 1, in the array of the same name.
 * FloatLabeledEditText_regex, 3, picks the fourth entry.
 */
package mubi.resources;

public final class StyleableResources
{
  public static final int[] FloatLabeledEditText = {
    2130968824,
    2130968832,
    2130969010,
    2130969070,
    2130969208
  };

  public static final int FloatLabeledEditText_fadeError = 0;

  public static final int FloatLabeledEditText_floatingHint = 1;

  public static final int FloatLabeledEditText_maskLimited = 2;

  public static final int FloatLabeledEditText_regex = 3;

  public static final int FloatLabeledEditText_typeface = 4;

  public static final int[] MaskedEditText = {
    2130968688,
    2130969009
  };

  public static final int MaskedEditText_char_representation = 0;

  public static final int MaskedEditText_mask = 1;
}
