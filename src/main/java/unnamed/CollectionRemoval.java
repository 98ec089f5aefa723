package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * Takes the selected items out of a collection: start asks the user to confirm, and on yes the
 * dialog sends the arguments that RemoveFromCollectionArgs reads to ActionService.
 */
public class CollectionRemoval {
    private static final String ARG_COLLECTION_ID = "collectionId";
    private static final String ARG_ITEM_IDS = "itemIds";
    private static final String ARG_FROM_SCREEN = "fromScreen";

    public final Bundle args = new Bundle();

    public CollectionRemoval items(SelectionTracker<MediaItem5> selection) {
        args.putLongArray(ARG_ITEM_IDS, selection.getSelectedIds());
        return this;
    }

    public CollectionRemoval target(PageTarget fromScreen) {
        PageTarget.putTarget(args, ARG_FROM_SCREEN, fromScreen);
        return this;
    }

    public void start(FragmentManager fragmentManager, long collectionId, String collectionName) {
        args.putLong(ARG_COLLECTION_ID, collectionId);
        RemoveFromCollectionDialog.show(fragmentManager, args, collectionName);
    }
}
