package unnamed;

/**
 * How the user logs in: with the app's own account by e-mail link or password, with Google, or
 * through the device maker's single sign-on.
 */
public final class LoginType implements UserAccount {

    public static final int EMAIL_LINK = 0;
    public static final int EMAIL_PASSWORD = 1;
    public static final int GOOGLE = 2;
    public static final int SSO = 3;

    public final int kind;

    public LoginType(int kind) {
        this.kind = kind;
    }

    public static LoginType emailLink() {
        return new LoginType(EMAIL_LINK);
    }

    public static LoginType emailPassword() {
        return new LoginType(EMAIL_PASSWORD);
    }

    public static LoginType google() {
        return new LoginType(GOOGLE);
    }

    public static LoginType sso() {
        return new LoginType(SSO);
    }

    public boolean usesPassword() {
        return kind == EMAIL_PASSWORD;
    }

    @Override
    public boolean isOwnService() {
        return kind == EMAIL_LINK || kind == EMAIL_PASSWORD;
    }

    /**
     * No log-in path of this app creates a Facebook login; imports use Facebook separately.
     */
    @Override
    public boolean isFacebook() {
        return false;
    }

    @Override
    public boolean isGoogle() {
        return kind == GOOGLE;
    }

    @Override
    public boolean isMicromax() {
        return kind == SSO;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LoginType && ((LoginType) other).kind == kind;
    }

    @Override
    public int hashCode() {
        return kind;
    }

    @Override
    public String toString() {
        return isOwnService() ? (usesPassword() ? "email-password" : "email-link") : isGoogle() ? "google" : "sso";
    }
}
