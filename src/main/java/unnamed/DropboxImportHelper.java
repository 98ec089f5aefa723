package unnamed;

import com.brirotix.picker.dropbox.DropboxImportActivity;

import java.util.Collection;
import java.util.List;

/**
 * Helper for Dropbox import. Holds and returns state used in the import process among different
 * activities and fragments.
 */
public class DropboxImportHelper {
    /**
     * Shared single instance, so import state outlives the activities and fragments using it.
     */
    public static final DropboxImportHelper INSTANCE = new DropboxImportHelper();

    public SelectionStateStore importState;

    public static DropboxImportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * No cleanup. Drops all state in memory.
     */
    public void clearState() {
        // Dereferences importState, so getState or startImport must have created it first.
        importState.clearActions();
        importState = null;
    }

    /**
     * Removes all items in importState that need to be removed and clears state out.
     */
    public void resetState() {
        // cleanup
        flushPendingImports();
        // Runs after the flush, which still needed the state; the flush's getState call also
        // ensures importState is non-null here.
        clearState();
    }

    public MediaCache getState() {
        if(importState == null){
            importState = new SelectionStateStore();
        }
        return importState;
    }

    /**
     * Hands the fully and the partly selected paths to the service manager for import, if there
     * are any.
     */
    public final void flushPendingImports() {
        List<String> cacheIds = getState().getIds();
        List<String> newActionStaleIds = getState().getStaleIds();
        // ServiceManager is contacted only when at least one list is non-empty.
        if (!cacheIds.isEmpty() || !newActionStaleIds.isEmpty()) {
            ServiceManager serviceManager = ServiceManager.getInstance(ContextHolder.getAppContext());
            serviceManager.eventBus.dispatch(AppAction.IMPORT_DIRS_FROM_DROPBOX, new Collection[]{cacheIds, newActionStaleIds});
        }
    }

    public void startImport(BaseRouteFragment dropboxInput) {
        // Replaces any earlier state without flushing it.
        importState = new SelectionStateStore();
        DropboxImportActivity.launch(dropboxInput);
    }
}
