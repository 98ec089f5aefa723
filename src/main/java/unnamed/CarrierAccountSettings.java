/*
 * Account settings variant that enables the legal, help and contact-us entries, disables upgrade,
 * referral and storage info, and supplies no extra title or extra URL; every link is read from a
 * string resource through resolveString.
 */
package unnamed;

import com.brirotix.R;

public class CarrierAccountSettings extends SettingsBase {

  @Override
  public boolean isLegalEnabled() {
    return true;
  }

  @Override
  public boolean isHelpEnabled() {
    return true;
  }

  @Override
  public boolean isContactUsEnabled() {
    return true;
  }

  @Override
  public boolean isUpgradeEnabled() {
    return false;
  }

  /**
   * Returns null rather than an empty string, as getExtraUrl does.
   */
  @Override
  public String getExtraTitle() {
    return null;
  }

  @Override
  public boolean isReferralEnabled() {
    return false;
  }

  @Override
  public boolean isStorageInfoEnabled() {
    return false;
  }

  @Override
  public String getExtraUrl() {
    return null;
  }

  /**
   * The privacy, contact-us and terms links come from carrier-specific string resources, while the
   * help URL uses the app's general help resource.
   */
  @Override
  public String getPrivacyPolicyUrl() {
    return resolveString(R.string.account_settings_telcel_privacy_policy_url);
  }

  @Override
  public String getContactUsUrl() {
    return resolveString(R.string.account_settings_telcel_contact_us_url);
  }

  @Override
  public String getTermsUrl() {
    return resolveString(R.string.account_settings_telcel_terms_conditions_url);
  }

  @Override
  public String getHelpTitle() {
    return resolveString(R.string.account_settings_help_title);
  }

  @Override
  public String getHelpUrl() {
    return resolveString(R.string.account_settings_brirotix_help_url);
  }

}
