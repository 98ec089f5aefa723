/*
 * Account page settings that supply only the terms, privacy-policy and powered-by links, read from
 * string resources, and return null for feedback, help, license and support. Sign-in, offline use,
 * ads and cloud backup are reported off, while analytics and the powered-by line are reported on.
 */
package unnamed;

import com.brirotix.R;

/**
 * Configuration values for MiGallery accounts.
 */
public class MiGallerySettingsProvider extends AccountPage {

	@Override
	public String getFeedbackUrl() {
		return null;
	}

	@Override
	public String getHelpUrl() {
		return null;
	}

	@Override
	public String getLicenseUrl() {
		return null;
	}

	@Override
	public String getTermsUrl() {
		return getString(R.string.account_settings_migallery_terms_conditions_url);
	}

	@Override
	public String getPrivacyPolicyUrl() {
		return getString(R.string.account_settings_migallery_privacy_policy_url);
	}

	@Override
	public String getSupportUrl() {
		return null;
	}

	@Override
	public boolean isSignInRequired() {
		return false;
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
	public boolean isAnalyticsEnabled() {
		return true;
	}

	@Override
	public boolean isCloudBackupEnabled() {
		return false;
	}

	@Override
	public boolean isPoweredByVisible() {
		return true;
	}

	@Override
	public String getPoweredByUrl() {
		return getString(R.string.account_settings_powered_gallery_url);
	}
}
