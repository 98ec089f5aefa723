package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A remembered selection of collections, with the action that was taken on it, so the action can
 * be repeated for the next item.
 */
public abstract class BaseIdSelection {

    public Collection<Long> collectionIds;
    public final PendingAction action;

    public BaseIdSelection(Collection<Long> collectionIds, PendingAction action) {
        // Kept by reference; may be null.
        this.collectionIds = collectionIds;
        this.action = action;
    }

    public Collection<Long> getCollectionIds() {
        // Null gives a fresh empty list on each call, and additions to it are not kept.
        return collectionIds == null ? new ArrayList<Long>() : collectionIds;
    }

    public PendingAction getAction() {
        return action;
    }
}
