package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Individual Selection of collection holds all selected Ids
 */
public class LongIdSelection extends BaseIdSelection {

    public Collection<Long> selectedIds;


    public LongIdSelection(Collection<Long> currentLevelIds,
                           Collection<Long> selectedIds,
                           PendingAction pendingAction) {
        super(currentLevelIds,pendingAction);
        // Kept by reference; may be null.
        this.selectedIds = selectedIds;
    }


    /**
     * The ids of the targets that the selection resolved to, in the order they were found; null
     * until they are resolved.
     */
    public long[] targetIds;

    public void setTargetIds(long[] targetIds) {
        this.targetIds = targetIds;
    }

    public Collection<Long> getSelectedIds() {
        // Null gives a fresh empty list on each call, and additions to it are not kept.
        return selectedIds == null ? new ArrayList<Long>() : selectedIds;
    }


}
