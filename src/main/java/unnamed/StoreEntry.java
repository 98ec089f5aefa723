package unnamed;

/**
 * A two-factor challenge type stored for an account, with where its code is sent.
 */
public class StoreEntry {

    public final String type;
    public final String target;

    public StoreEntry(String type, String target) {
        this.type = type;
        this.target = target;
    }
}
