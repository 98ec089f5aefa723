/*
 * JSON-convertible holder for a single verification token string.
 */
package unnamed;

public final class VerificationToken implements JsonConvertible {

    public String verificationToken;

}
