/*
 * Holds an account kind's display name and maps a UserAccount to one of four fixed kinds. Every
 * factory call builds a new instance, and the class does not override equals, so compare the name
 * field rather than references.
 */
package unnamed;

public class AccountType {
    public final String name;

    public AccountType(String name) {
        this.name = name;
    }

    public static AccountType google() {
        return new AccountType("Google");
    }

    public static AccountType micromax() {
        return new AccountType("Micromax");
    }

    public static AccountType ownService() {
        return new AccountType("HomeCloud");
    }

    public static AccountType facebook() {
        return new AccountType("Facebook");
    }

    /**
     * The checks run in a fixed order (own service, Facebook, Google, Micromax) and the first
     * match wins, so an account that reports several kinds gets the earliest one. A null account
     * gives null, and an account matching none of the four throws.
     */
    public static AccountType fromAccount(UserAccount account) {
        if (account == null)
            return null;
        if (account.isOwnService()) {
            return ownService();
        }
        if (account.isFacebook()) {
            return facebook();
        }
        if (account.isGoogle()) {
            return google();
        }
        if (account.isMicromax()) {
            return micromax();
        }
        throw new IllegalArgumentException("unknown account type: " + account);
    }

    @Override
    public String toString() {
        return name;
    }
}
