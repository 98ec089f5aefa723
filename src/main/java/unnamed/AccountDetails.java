package unnamed;

/**
 * Read-only view of the signed-in user's account details; empty strings stand for missing
 * values.
 */
public interface AccountDetails {

    String getEmail();

    String getFullName();

    String getPhone();

    String getProfileUrl();

    String getUsername();

    boolean isVerified();

    /**
     * The account's region.
     */
    String name();
}
