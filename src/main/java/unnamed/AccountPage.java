/*
 * Holds one lazily created instance that answers what the account page offers. Every getter here
 * gives the empty answer, null for links and false for switches, so a flavour overrides only what
 * it turns on. The help and contact-us switches follow their URLs, so giving a URL is enough to
 * show that row. Strings are read from the application context that ContextHolder holds.
 */
package unnamed;

import android.content.Context;

/**
 * The account page's links and switches for one build flavour. Each flavour overrides what it
 * offers; anything it does not override is not offered (no link, switched off). Help and contact
 * us are offered where the flavour gives their page.
 */
public abstract class AccountPage {

    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object. It is public and writable, so an instance assigned before the first getInstance call
     * is kept and the default is never built.
     */
    public static volatile AccountPage instance;

    /**
     * The flavour of this app; the app's own brand uses SettingsDefaults.
     */
    public static AccountPage getInstance() {
        // The first check skips the lock once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (AccountPage.class) {
                if (instance == null) {
                    instance = new SettingsDefaults();
                }
            }
        }
        return instance;
    }

    /**
     * Final, so every flavour reads resources from the application context and not from an
     * activity; ContextHolder must already hold that context when this runs.
     */
    public final String getString(int resId) {
        Context context = ContextHolder.getAppContext();
        return context.getString(resId);
    }

    /**
     * The address that support requests go to.
     */
    public String getEmail() {
        return null;
    }

    public String getAccountName() {
        return null;
    }

    public String getAvatarUrl() {
        return null;
    }

    public String getCommunityUrl() {
        return null;
    }

    public String getContactUsUrl() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getFeedbackUrl() {
        return null;
    }

    public String getHelpTitle() {
        return null;
    }

    public String getHelpUrl() {
        return null;
    }

    public String getLicenseUrl() {
        return null;
    }

    public String getPoweredByUrl() {
        return null;
    }

    public String getPrivacyPolicyUrl() {
        return null;
    }

    public String getSupportUrl() {
        return null;
    }

    public String getTermsUrl() {
        return null;
    }

    public boolean isAccountEnabled() {
        return false;
    }

    public boolean isAdsEnabled() {
        return false;
    }

    public boolean isAdsVisible() {
        return false;
    }

    public boolean isAnalyticsEnabled() {
        return false;
    }

    public boolean isCloudBackupEnabled() {
        return false;
    }

    public boolean isCloudBackupSupported() {
        return false;
    }

    /**
     * True exactly when the flavour overrides getContactUsUrl with a non-null address; the
     * fragment's visibility rules use this for the contact-us row and the third separator.
     */
    public boolean isContactUsEnabled() {
        return getContactUsUrl() != null;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isDeleteAllowed() {
        return false;
    }

    /**
     * Follows getHelpUrl the same way, so a flavour that gives a help page shows the help row
     * without overriding this.
     */
    public boolean isHelpEnabled() {
        return getHelpUrl() != null;
    }

    public boolean isLicenseInfoEnabled() {
        return false;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public boolean isLoggedInExternal() {
        return false;
    }

    public boolean isOfflineAllowed() {
        return false;
    }

    public boolean isOfflineSupported() {
        return false;
    }

    public boolean isPhotoBackupSupported() {
        return false;
    }

    public boolean isPolicySectionEnabled() {
        return false;
    }

    public boolean isPoweredByEnabled() {
        return false;
    }

    public boolean isPoweredByVisible() {
        return false;
    }

    public boolean isPremiumPlan() {
        return false;
    }

    public boolean isRatingEnabled() {
        return false;
    }

    public boolean isSignInRequired() {
        return false;
    }

    public boolean isSyncEnabled() {
        return false;
    }

    public boolean isUpgradeAvailable() {
        return false;
    }

    public boolean isVideoBackupSupported() {
        return false;
    }

    public boolean showsAccountInfo() {
        return false;
    }

    public boolean showsBanner() {
        return false;
    }

    public boolean showsPoweredBy() {
        return false;
    }
}
