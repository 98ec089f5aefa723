/*
 * Immutable list of VersionFeatures change-log entries. Each transform (fromEntries,
 * filterInRange, markNewChanges, sortedCopy) builds a new ArrayList, works on it and wraps it in a
 * new instance, so the source list keeps its order and contents. The elements themselves are
 * shared, though, so the setSelected calls in markNewChanges reach every instance holding those
 * entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NewFeaturesDescription {

    public final List<VersionFeatures> changeLogs;

    public NewFeaturesDescription(List<VersionFeatures> changeLogs) {
        this.changeLogs = Collections.unmodifiableList(changeLogs);
    }

    public static NewFeaturesDescription empty() {
        return new NewFeaturesDescription(Collections.<VersionFeatures>emptyList());
    }

    public static NewFeaturesDescription of(List<VersionFeatures> changeLogs) {
        return new NewFeaturesDescription(changeLogs);
    }

    public static NewFeaturesDescription fromEntries(List<ChangeLogEntry> entries) {
        List<VersionFeatures> changeLogs = new ArrayList<>(entries.size());
        for (ChangeLogEntry entry : entries) {
            // Entries without description text are dropped; the rest keep their version,
            // description and input order.
            if (NullSafeStrings.isEmpty(entry.getDescription())) {
                continue;
            }
            changeLogs.add(VersionFeatures.of(entry.getVersion(), entry.getDescription()));
        }
        return NewFeaturesDescription.of(changeLogs);
    }

    public NewFeaturesDescription filterInRange(UpgradeWindow after, UpgradeWindow before) {
        List<VersionFeatures> descriptions = new ArrayList<>(getChangeLogs());
        Iterator<VersionFeatures> iterator = descriptions.iterator();
        while (iterator.hasNext()) {
            VersionFeatures changeLog = iterator.next();
            UpgradeWindow version = changeLog.getVersion();
            // Keeps a version only if after is below it and before is at or above it, by
            // UpgradeWindow.compareTo. Example: with after 1.0 and before 2.0, versions 1.0 and
            // 2.1 are removed, while 1.5 and 2.0 stay.
            if (!(after.compareTo(version) < 0)
                    || !(before.compareTo(version) >= 0)) {
                iterator.remove();
            }
        }
        return NewFeaturesDescription.of(descriptions);
    }

    public List<VersionFeatures> getChangeLogs() {
        return changeLogs;
    }

    public NewFeaturesDescription markNewChanges() {
        List<VersionFeatures> changeLogs = new ArrayList<>(getChangeLogs());

        if (changeLogs.isEmpty()) {
            return NewFeaturesDescription.of(changeLogs);
        }

        // The first entry is always selected. Each later entry is selected when its predecessor's
        // version compares greater. Example: versions 3, 2, 2, 1 select indexes 0, 1 and 3.
        changeLogs.get(0).setSelected(true);
        for (int i = 1; i < changeLogs.size(); i++) {
            if (changeLogs.get(i - 1).getVersion().compareTo(changeLogs.get(i).getVersion()) > 0) {
                changeLogs.get(i).setSelected(true);
            }
        }

        return NewFeaturesDescription.of(changeLogs);
    }

    public boolean isEmpty() {
        return changeLogs == null || changeLogs.isEmpty();
    }

    public int size2() {
        return getChangeLogs().size();
    }

    public NewFeaturesDescription sortedCopy() {
        ArrayList<VersionFeatures> versionFeatures = new ArrayList<>(getChangeLogs());
        Collections.sort(versionFeatures, VersionFeatures::compareToReverse);
        return NewFeaturesDescription.of(versionFeatures);
    }

    @Override
    public String toString() {
        return "NewFeaturesDescription{" +
                "changeLog=" + changeLogs +
                '}';
    }
}
