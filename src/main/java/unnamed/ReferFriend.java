/*
 * Copies a referral profile into plain fields, replacing each missing value with a default.
 */
package unnamed;

public final class ReferFriend implements JsonConvertible {
    public long id;
    public long cloudId;
    public String firstName;
    public String lastName;
    public double used;

    public ReferFriend(AccountResponse.Profile account) {
        // Long.MIN_VALUE marks a missing cloud id. The id field is never set here and stays 0.
        cloudId = account.id != null ? account.id : Long.MIN_VALUE;
        firstName = account.firstName != null ? account.firstName : "";
        lastName = account.lastName != null ? account.lastName : "";
        // A missing storage bonus becomes 0.0 GB, and missing names become empty strings.
        used = account.storageBonusInGBytes != null ? account.storageBonusInGBytes : 0d;
    }

}
