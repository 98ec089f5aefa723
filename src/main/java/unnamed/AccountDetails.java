package unnamed;

/**
 * Read-only view of the signed-in user's account details; empty strings stand for missing
 * values.
 */
public interface AccountDetails {

    String getEmail();

    String getFullName();

    /**
     * The full name's first word.
     */
    default String getFirstName() {
        String fullName = getFullName().trim();
        int space = fullName.indexOf(' ');
        return space < 0 ? fullName : fullName.substring(0, space);
    }

    /**
     * The full name after its first word; empty for a one-word name.
     */
    default String getLastName() {
        String fullName = getFullName().trim();
        int space = fullName.indexOf(' ');
        return space < 0 ? "" : fullName.substring(space + 1).trim();
    }

    String getPhone();

    String getProfileUrl();

    String getUsername();

    boolean isVerified();

    /**
     * The name the account is shown by, as the account settings' header shows it.
     */
    String name();
}
