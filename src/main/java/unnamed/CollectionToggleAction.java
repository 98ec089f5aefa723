package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Makes device folders and collections invisible, or visible again. send passes the bundle to
 * ActionService with action TOGGLE_COLLECTIONS_INVISIBLE under EXTRA_ACTION_BUILDER, and it can be
 * read back with the Bundle constructor.
 */
public class CollectionToggleAction {

    public final Bundle arguments;

    public CollectionToggleAction() {
        this(null);
    }

    public CollectionToggleAction(Bundle bundle) {
        // A given bundle is used directly, so the setters write into the caller's bundle.
        this.arguments = bundle == null ? new Bundle() : bundle;
    }

    public CollectionToggleAction setInvisible(boolean invisible) {
        arguments.putBoolean("invisible", invisible);
        return this;
    }

    public CollectionToggleAction setDeviceFolderIds(long... deviceFolderIds) {
        arguments.putLongArray("deviceFolderIds", deviceFolderIds);
        return this;
    }

    public CollectionToggleAction setCollectionIds(long... collectionIds) {
        arguments.putLongArray("collectionIds", collectionIds);
        return this;
    }

    public boolean isInvisible() {
        return arguments.getBoolean("invisible");
    }

    /**
     * Never null; missing ids give an empty array.
     */
    public long[] getDeviceFolderIds() {
        long[] ids = arguments.getLongArray("deviceFolderIds");
        return ids == null ? new long[0] : ids;
    }

    /**
     * Never null; missing ids give an empty array.
     */
    public long[] getCollectionIds() {
        long[] ids = arguments.getLongArray("collectionIds");
        return ids == null ? new long[0] : ids;
    }

    public Bundle toBundle() {
        return arguments;
    }

    public void send(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("TOGGLE_COLLECTIONS_INVISIBLE");
        intent.putExtra("EXTRA_ACTION_BUILDER", arguments);
        context.startService(intent);
    }
}
