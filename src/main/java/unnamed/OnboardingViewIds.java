package unnamed;

import com.brirotix.R;

/**
 * The views of the onboarding "easy use" page that OnboardingEasyUseLines connects: the phone and
 * the icons around it. Each field holds the generated R.id value of the same name.
 */
public final class OnboardingViewIds {
  public static final int onboarding_easy_use_delete_icon = R.id.onboarding_easy_use_delete_icon;
  public static final int onboarding_easy_use_favorites_icon = R.id.onboarding_easy_use_favorites_icon;
  public static final int onboarding_easy_use_phone = R.id.onboarding_easy_use_phone;
  public static final int onboarding_easy_use_share_icon = R.id.onboarding_easy_use_share_icon;
  public static final int onboarding_easy_use_view_by_date_icon = R.id.onboarding_easy_use_view_by_date_icon;
  public static final int onboarding_easy_use_wallpaper_icon = R.id.onboarding_easy_use_wallpaper_icon;
}
