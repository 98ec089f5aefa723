/*
 * Holds one backup frequency label as an immutable string, with factory methods for five fixed
 * labels.
 */
package unnamed;

public final class BackupFrequency {
    public final String value;

    /**
     * No check is made, so any string, null included, is stored as given; each factory below
     * passes one fixed label.
     */
    public BackupFrequency(String value) {
        this.value = value;
    }

    public static BackupFrequency annually() {
        return new BackupFrequency("Annually");
    }

    public static BackupFrequency daily() {
        return new BackupFrequency("Daily");
    }

    public static BackupFrequency manual() {
        return new BackupFrequency("Manual");
    }

    public static BackupFrequency monthly() {
        return new BackupFrequency("Monthly");
    }

    public static BackupFrequency weekly() {
        return new BackupFrequency("Weekly");
    }

    public String getValue() {
        return value;
    }
}
