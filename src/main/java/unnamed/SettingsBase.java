package unnamed;

/**
 * What the account settings screen shows for one variant of the app: which entries appear and the
 * titles and web pages they open.
 */
public abstract class SettingsBase {

    public abstract boolean isLegalEnabled();

    public abstract boolean isHelpEnabled();

    public abstract boolean isContactUsEnabled();

    public abstract boolean isUpgradeEnabled();

    public abstract boolean isReferralEnabled();

    public abstract boolean isStorageInfoEnabled();

    /** The title of the variant's extra entry; null hides it. */
    public abstract String getExtraTitle();

    public abstract String getExtraUrl();

    public abstract String getPrivacyPolicyUrl();

    public abstract String getContactUsUrl();

    public abstract String getTermsUrl();

    public abstract String getHelpTitle();

    public abstract String getHelpUrl();

    /**
     * The account page's title and address; a variant without its own account page, such as the
     * carrier one, offers none (null).
     */
    public String getAccountPageTitle() {
        return null;
    }

    public String getAccountPageUrl() {
        return null;
    }

    public final String resolveString(int resId) {
        return ContextHolder.getAppContext().getString(resId);
    }
}
