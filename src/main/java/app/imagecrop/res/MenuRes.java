/*
 * Holds one integer identifier for a crop menu resource.
 */
package app.imagecrop.res;

public final class MenuRes
{
  public static final int crop_image_menu;

  static
  {
    crop_image_menu = 2131558401;
  }
}
