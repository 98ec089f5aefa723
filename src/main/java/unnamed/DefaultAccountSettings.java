/*
 * Fixed account page configuration. It points the privacy, terms and powered-by links at string
 * resources. Debug mode, sync, ads and video backup are off, while photo and cloud backup are on.
 */
package unnamed;

import com.brirotix.R;

public class DefaultAccountSettings extends AccountPage {
    @Override // unnamed.AccountPage
    public String getPrivacyPolicyUrl() {
        return getString(R.string.account_settings_karbonn_privacy_policy_url);
    }

    @Override // unnamed.AccountPage
    public boolean isDebugMode() {
        return false;
    }

    @Override // unnamed.AccountPage
    public String getPoweredByUrl() {
        return getString(R.string.account_settings_powered_gallery_url);
    }

    @Override // unnamed.AccountPage
    public boolean isSyncEnabled() {
        return false;
    }

    @Override // unnamed.AccountPage
    public boolean isAdsEnabled() {
        return false;
    }

    @Override // unnamed.AccountPage
    public String getTermsUrl() {
        return getString(R.string.account_settings_karbonn_terms_conditions_url);
    }

    @Override // unnamed.AccountPage
    public String getHelpUrl() {
        // The help, feedback, community and avatar URL getters all return null, so whatever
        // AccountPage does with a missing URL applies to each of them.
        return null;
    }

    @Override // unnamed.AccountPage
    public String getFeedbackUrl() {
        return null;
    }

    @Override // unnamed.AccountPage
    public String getCommunityUrl() {
        return null;
    }

    @Override // unnamed.AccountPage
    public String getAvatarUrl() {
        return null;
    }

    @Override // unnamed.AccountPage
    public boolean isPhotoBackupSupported() {
        return true;
    }

    @Override // unnamed.AccountPage
    public boolean isVideoBackupSupported() {
        return false;
    }

    @Override // unnamed.AccountPage
    public boolean isCloudBackupSupported() {
        return true;
    }
}
