package unnamed;

import java.util.Locale;

/**
 * Where a sign-in method of the account checks the credentials, as the server names it.
 */
public enum AuthenticationProvider implements UserAccount {
    BRIROTIX,
    FACEBOOK,
    GOOGLE,
    MICROMAX;

    /**
     * Throws IllegalArgumentException for a type this app does not know (and for null).
     */
    public static AuthenticationProvider fromType(String type) {
        if (type == null) {
            throw new IllegalArgumentException("no provider type");
        }
        return valueOf(type.toUpperCase(Locale.US));
    }

    @Override
    public boolean isOwnService() {
        return this == BRIROTIX;
    }

    @Override
    public boolean isFacebook() {
        return this == FACEBOOK;
    }

    @Override
    public boolean isGoogle() {
        return this == GOOGLE;
    }

    @Override
    public boolean isMicromax() {
        return this == MICROMAX;
    }
}
