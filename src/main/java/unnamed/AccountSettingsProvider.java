/*
 * Supplies a fixed account-settings configuration. The three link URLs come from string resources,
 * and every account identity getter returns null. Every flag is a constant, so account info and
 * the powered-by link are shown, with no banner, deletion, external login or premium plan.
 */
package unnamed;

import com.brirotix.R;

public class AccountSettingsProvider extends AccountPage
{
  @Override
  public String getPrivacyPolicyUrl()
  {
    return getString(R.string.account_settings_intex_privacy_policy_url);
  }

  @Override
  public String getTermsUrl()
  {
    return getString(R.string.account_settings_intex_terms_conditions_url);
  }

  @Override
  public String getPoweredByUrl()
  {
    return getString(R.string.account_settings_powered_gallery_url);
  }

  /**
   * The four identity getters all return null, so callers must handle a missing account name,
   * avatar, display name and email.
   */
  @Override
  public String getAccountName()
  {
    return null;
  }

  @Override
  public String getAvatarUrl()
  {
    return null;
  }

  @Override
  public String getDisplayName()
  {
    return null;
  }

  @Override
  public String getEmail()
  {
    return null;
  }

  @Override
  public boolean isDeleteAllowed()
  {
    return false;
  }

  @Override
  public boolean isLoggedInExternal()
  {
    return false;
  }

  @Override
  public boolean isPremiumPlan()
  {
    return false;
  }

  @Override
  public boolean showsAccountInfo()
  {
    return true;
  }

  @Override
  public boolean showsBanner()
  {
    return false;
  }

  @Override
  public boolean showsPoweredBy()
  {
    return true;
  }
}
