package unnamed;

/**
 * Parcelable holder for one public, mutable verification token string.
 */
public final class VerificationToken implements Parcelable2 {

    public String verificationToken;

}
