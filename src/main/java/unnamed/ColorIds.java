package unnamed;

import com.brirotix.R;

/**
 * The colours of the four logo dots that MiLogoView and MiLogoProgressBar draw. Each field holds
 * the generated R.color value of the same name.
 */
public final class ColorIds {
  public static final int logo_dark_green = R.color.logo_dark_green;
  public static final int logo_green = R.color.logo_green;
  public static final int logo_lime_green = R.color.logo_lime_green;
  public static final int logo_yellow = R.color.logo_yellow;
}
