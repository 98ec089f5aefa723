package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * Takes one item out of a collection from the media viewer: show asks the user to confirm, and on
 * yes the dialog sends the arguments that RemoveFromCollectionArgs reads to ActionService.
 */
public class RemoveFromCollectionBuilder {

    public final Bundle args = new Bundle();

    public RemoveFromCollectionBuilder setCollectionId(long collectionId) {
        args.putLong("collectionId", collectionId);
        return this;
    }

    public RemoveFromCollectionBuilder setEntryId(long mediaItemId) {
        args.putLongArray("itemIds", new long[]{mediaItemId});
        return this;
    }

    public RemoveFromCollectionBuilder setTarget(PageTarget fromScreen) {
        PageTarget.putTarget(args, "fromScreen", fromScreen);
        return this;
    }

    /**
     * True when the removal comes from a drop of the dragged item.
     */
    public RemoveFromCollectionBuilder setPending(boolean fromDragAndDrop) {
        args.putBoolean("fromDragAndDrop", fromDragAndDrop);
        return this;
    }

    public void show(FragmentManager fragmentManager, String collectionName) {
        RemoveFromCollectionDialog.show(fragmentManager, args, collectionName);
    }
}
