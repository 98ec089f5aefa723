/*
 * Supplies fixed account-page settings. The privacy, contact, terms and help links and the help
 * title come from string resources; the feedback and support links are null; the feature switches
 * are constants.
 */
package unnamed;

import com.brirotix.R;

public class SettingsDefaults extends AccountPage
{
    @Override
    public String getPrivacyPolicyUrl()
    {
        // Each URL is resolved through getString, so it follows the current resource
        // configuration.
        return getString(R.string.account_settings_brirotix_privacy_policy_url);
    }

    @Override
    public String getContactUsUrl()
    {
        return getString(R.string.account_settings_brirotix_contact_us_url);
    }

    @Override
    public String getTermsUrl()
    {
        return getString(R.string.account_settings_brirotix_terms_conditions_url);
    }

    @Override
    public String getHelpTitle()
    {
        return getString(R.string.account_settings_help_title);
    }

    @Override
    public String getHelpUrl()
    {
        return getString(R.string.account_settings_brirotix_help_url);
    }

    @Override
    public String getFeedbackUrl()
    {
        // Null here means no feedback link is provided.
        return null;
    }

    @Override
    public boolean isAccountEnabled()
    {
        return true;
    }

    @Override
    public boolean isLoggedIn()
    {
        // Always reports logged out, independent of any stored account state.
        return false;
    }

    @Override
    public boolean isOfflineSupported()
    {
        return false;
    }

    @Override
    public boolean isSyncEnabled()
    {
        return true;
    }

    @Override
    public String getSupportUrl()
    {
        return null;
    }

    @Override
    public boolean isAdsEnabled()
    {
        return false;
    }

    @Override
    public boolean isRatingEnabled()
    {
        return true;
    }
}
