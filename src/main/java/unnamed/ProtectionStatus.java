package unnamed;

/**
 * The state of the account's protected items, as the server answers it.
 */
public final class ProtectionStatus implements JsonConvertible {

    /** The protected items are set up, so items can be protected. */
    public boolean collectionEnabled;
    /** The protected items hold at least one file. */
    public boolean hasProtectedItems;
    /** A security code guards the protected items. */
    public boolean hasSecurityCode;

    @Override
    public String toString() {
        return "{collectionEnabled=" + collectionEnabled + " hasProtectedItems=" + hasProtectedItems
                + " hasSecurityCode=" + hasSecurityCode + "}";
    }
}
