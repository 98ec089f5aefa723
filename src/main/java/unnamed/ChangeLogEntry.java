package unnamed;

/**
 * One version's entry of the app's change log: the version and what it brought.
 */
public class ChangeLogEntry {
    public final UpgradeWindow version;
    public final String description;

    public ChangeLogEntry(UpgradeWindow version, String description) {
        this.version = version;
        this.description = description;
    }

    public UpgradeWindow getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }
}
