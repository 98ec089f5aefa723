package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * A request to keep what a share link shows in the user's own account: the shared item or
 * collection, the share key and the request id its outcome is posted under. Travels to
 * ActionService as a Bundle.
 */
public class SharedItemInfo {

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_COLLECTION = 2;

    private static final String ACTION_KEEP_SHARED_ITEMS = "ACTION_KEEP_SHARED_ITEMS";
    private static final String EXTRA_ACTION_BUILDER = "EXTRA_ACTION_BUILDER";
    private static final String REQUEST_ID = "requestId";
    private static final String SHARE_KEY = "shareKey";
    private static final String ITEM_ID = "itemId";
    private static final String COLLECTION_ID = "collectionId";
    private static final String COUNT = "count";

    public final Bundle arguments;

    public SharedItemInfo() {
        this(new Bundle());
    }

    public SharedItemInfo(Bundle arguments) {
        this.arguments = arguments;
    }

    public SharedItemInfo setRequestId(String requestId) {
        arguments.putString(REQUEST_ID, requestId);
        return this;
    }

    /**
     * The share link's key, with which the server lets the items be copied.
     */
    public SharedItemInfo setOwnerId(String shareKey) {
        arguments.putString(SHARE_KEY, shareKey);
        return this;
    }

    public SharedItemInfo setItemId(Long itemId) {
        arguments.putLong(ITEM_ID, itemId);
        return this;
    }

    public SharedItemInfo setCollectionId(long collectionId) {
        arguments.putLong(COLLECTION_ID, collectionId);
        return this;
    }

    public SharedItemInfo setCount(int count) {
        arguments.putInt(COUNT, count);
        return this;
    }

    public String getKey() {
        return arguments.getString(REQUEST_ID);
    }

    public String getShareKey() {
        return arguments.getString(SHARE_KEY);
    }

    /**
     * Long.MIN_VALUE when a collection is kept.
     */
    public long getItemId() {
        return arguments.getLong(ITEM_ID, Long.MIN_VALUE);
    }

    public long getCollectionId() {
        return arguments.getLong(COLLECTION_ID, Long.MIN_VALUE);
    }

    public int getType() {
        return arguments.containsKey(COLLECTION_ID) ? TYPE_COLLECTION : TYPE_ITEM;
    }

    public boolean isCollection() {
        return getType() == TYPE_COLLECTION;
    }

    /**
     * Starts the keep request in ActionService.
     */
    public void keep(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction(ACTION_KEEP_SHARED_ITEMS);
        intent.putExtra(EXTRA_ACTION_BUILDER, arguments);
        context.startService(intent);
    }
}
