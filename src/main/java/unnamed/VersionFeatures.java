/*
 * Pairs an UpgradeWindow with its features description and a selectable flag. Ordering comes
 * wholly from UpgradeWindow's compareTo: compareTo gives ascending order, and compareToReverse
 * negates it for descending sorts.
 */
package unnamed;

public class VersionFeatures implements Comparable<VersionFeatures> {
    public final UpgradeWindow version;
    public final String featuresDescription;
    /**
     * Starts false and is the only field that can change after construction.
     */
    public boolean selected;

    public VersionFeatures(UpgradeWindow version, String featuresDescription) {
        this.version = version;
        this.featuresDescription = featuresDescription;
    }

    public static VersionFeatures of(UpgradeWindow version, String featuresDescription) {
        return new VersionFeatures(version, featuresDescription);
    }

    @Override
    public int compareTo(VersionFeatures another) {
        // Two entries with equal versions compare as 0 whatever their descriptions.
        return getVersion().compareTo(another.getVersion());
    }

    public int compareToReverse(VersionFeatures another) {
        return -getVersion().compareTo(another.getVersion());
    }

    public String getFeaturesDescription() {
        return featuresDescription;
    }

    public UpgradeWindow getVersion() {
        return version;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "VersionFeatures{" +
                "version=" + version +
                ", featuresDescription='" + featuresDescription + '\'' +
                '}';
    }
}
