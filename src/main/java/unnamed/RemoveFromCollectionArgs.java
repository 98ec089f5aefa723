package unnamed;

import android.os.Bundle;

/**
 * The arguments of ACTION_REMOVE_FROM_MI_COLLECTION: the collection and the items to take out.
 */
public class RemoveFromCollectionArgs {

	private static final String ARG_COLLECTION_ID = "collectionId";
	private static final String ARG_ITEM_IDS = "itemIds";

	public final Bundle args;

	public RemoveFromCollectionArgs(Bundle sourceBundle) {
		this.args = sourceBundle == null ? new Bundle() : sourceBundle;
	}

	public long getCollectionId() {
		return args.getLong(ARG_COLLECTION_ID, Long.MIN_VALUE);
	}

	public long[] getItemIds() {
		long[] ids = args.getLongArray(ARG_ITEM_IDS);
		// A missing key gives no items rather than null.
		return ids != null ? ids : new long[0];
	}
}
