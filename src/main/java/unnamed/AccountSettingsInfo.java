/*
 * Supplies fixed settings for an account page: analytics and the "powered by" link are on, while
 * sign-in, offline use, ads and cloud backup are off. The feedback, help, license and support URLs
 * are null. The constructor subscribes to the license integration stream, and every name it emits
 * replaces accountId. The privacy-policy and terms URLs are built from that name.
 */
package unnamed;

import com.brirotix.R;

public class AccountSettingsInfo extends AccountPage {

    /**
     * Holds the name last emitted by the license integration stream; getPrivacyPolicyUrl and
     * getTermsUrl insert it into their format strings.
     */
    public String accountId;

    /**
     * accountId stays null until storeAccount runs, so getPrivacyPolicyUrl and getTermsUrl format their URLs with null
     * until then.
     */
    public AccountSettingsInfo() {
        ServiceLocator.from(ContextHolder.getAppContext()).getLicenseIntegration()
            .getIntegrationObservable()
            .subscribe(this::storeAccount);
    }

    private void storeAccount(LicenseIntegration.IntegrationInfo integrationInfo) throws Exception {
        accountId = integrationInfo.getName();
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public boolean isSignInRequired() {
        return false;
    }

    @Override
    public String getFeedbackUrl() {
        return null;
    }

    @Override
    public String getHelpUrl() {
        return null;
    }



    @Override
    public String getPrivacyPolicyUrl() {
        // The URL is formatted on each call rather than cached, so it reflects whichever name
        // storeAccount stored last.
        return String.format(getString(R.string.account_settings_generic_privacy_policy_url), accountId);
    }

    @Override
    public String getTermsUrl() {
        return String.format(getString(R.string.account_settings_generic_terms_conditions_url), accountId);
    }

    @Override
    public String getLicenseUrl() {
        return null;
    }

    @Override
    public String getSupportUrl() {
        return null;
    }

    @Override
    public String getPoweredByUrl() {
        // Unlike the policy and terms URLs, this link uses no account value.
        return getString(R.string.account_settings_powered_gallery_url);
    }

    @Override
    public boolean isOfflineAllowed() {
        return false;
    }

    @Override
    public boolean isAdsVisible() {
        return false;
    }

    @Override
    public boolean isPoweredByVisible() {
        return true;
    }

    @Override
    public boolean isCloudBackupEnabled() {
        return false;
    }
}
