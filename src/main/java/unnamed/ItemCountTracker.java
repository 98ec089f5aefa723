/*
 * Process-wide singleton, created lazily through its holder class. It reports the size of an id
 * collection to CountReporter under a label that UniqueNameHelper derives from the given label and
 * those ids.
 */
package unnamed;

import java.util.Collection;

public class ItemCountTracker
{
    public final CountReporter tracker = new CountReporter();

    public static ItemCountTracker getInstance()
    {
        return ItemCountTracker.InstanceHolder.INSTANCE;
    }

    public void track(String label, Collection<String> ids)
    {
        label = UniqueNameHelper.getUniqueName(label, ids);
        tracker.report(ids.size(), label);
    }

    public static class InstanceHolder
    {
        public static final ItemCountTracker INSTANCE = new ItemCountTracker();
    }
}
