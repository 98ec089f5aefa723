package unnamed;

/**
 * A keystore entry can no longer be used; carries the alias of the key to remove.
 */
public class KeyAliasException extends Exception {

    private static final long serialVersionUID = 1L;

    public final String alias;

    public KeyAliasException(String alias, Throwable cause) {
        super("key unusable: " + alias, cause);
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
