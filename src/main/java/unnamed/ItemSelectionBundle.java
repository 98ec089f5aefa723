/*
 * Collects selected items in lists and merges them into an argument Bundle of parallel primitive
 * arrays. addItem only appends to the lists; flushToBundle, run by getBundle and every array
 * getter, moves pending entries into args and empties the lists, so every read sees all added
 * items. The MiDrive id skips the lists and goes straight into args.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Collects selected items with their page and layout data and stores them
 * in a Bundle for passing to a fragment or dialog.
 */
public class ItemSelectionBundle {

    private static final String EXTRA_ITEM_IDS = "itemIds";
    private static final String EXTRA_LAYOUT_DATA = "layoutData";
    private static final String EXTRA_PAGE_IDS = "pageIds";

    private static final String EXTRA_MI_DRIVE_ID = "miDriveId";

    public final Bundle args;

    /**
     * Parallel lists: the n-th item id and page id belong with layout entries 3n to 3n+2 (view
     * type, orientation, page size).
     */
    public ArrayList<Long> itemIds;
    public ArrayList<Integer> layoutData;
    public ArrayList<Long> pageIds;

    public ItemSelectionBundle(Bundle args) {
        this.args = args != null
            ? args
            : new Bundle();
    }

    public ItemSelectionBundle() {
        this(null);
    }

    /**
     * Adds an item together with its page id and three layout values.
     */
    public ItemSelectionBundle addItem(long itemId, long pageId, int viewType, int orientation, int pageSize) {
        // The three lists are created together, so a null itemIds means all three are null.
        if (itemIds == null) {
            itemIds = new ArrayList<>();
            layoutData = new ArrayList<>();
            pageIds = new ArrayList<>();
        }
        itemIds.add(itemId);
        layoutData.add(viewType);
        layoutData.add(orientation);
        layoutData.add(pageSize);
        pageIds.add(pageId);
        return this;
    }

    /**
     * Sets the MiDrive id.
     */
    public ItemSelectionBundle setMiDriveId(long miDriveId) {
        args.putLong(EXTRA_MI_DRIVE_ID, miDriveId);
        return this;
    }

    public final void flushToBundle() {
        // With nothing pending, args is left untouched.
        if (itemIds == null || itemIds.size() == 0) {
            // nothing to do
            return;
        }

        // update args with data collected in the mutable list
        itemIds.addAll(Utilities.toLongList(args.getLongArray(EXTRA_ITEM_IDS)));
        // Stored entries are appended after the pending ones, so pending items come first; with
        // item 1 already flushed and item 2 added, the stored ids become 2, 1.
        layoutData.addAll(Utilities.toIntegerList(args.getIntArray(EXTRA_LAYOUT_DATA)));
        pageIds.addAll(Utilities.toLongList(args.getLongArray(EXTRA_PAGE_IDS)));

        args.putLongArray(EXTRA_ITEM_IDS, Utilities.toLongArray(itemIds));
        args.putIntArray(EXTRA_LAYOUT_DATA, Utilities.toIntArray(layoutData));
        args.putLongArray(EXTRA_PAGE_IDS, Utilities.toLongArray(pageIds));

        // Clearing keeps the next flush from writing these entries twice.
        itemIds.clear();
        layoutData.clear();
        pageIds.clear();
    }

    public void subscribeAsync(Context context) {
        // The sync request is submitted from the background handler, not from the calling thread.
        BackgroundHandler.getInstance().post(() -> subscribeToUpdates(context));
    }

    private void subscribeToUpdates(Context context) {
        ServiceLocator.from(context).getSyncManager().submitRequest(new MiDriveLayoutUpdater(this));
    }

    /**
     * Returns a bundle prepared for use by the owning dialog or fragment.
     */
    public Bundle getBundle() {
        flushToBundle();
        return args;
    }

    public long[] getItemIds() {
        flushToBundle();
        long[] result = args.getLongArray(EXTRA_ITEM_IDS);
        return result == null
            ? PrimitiveArrayUtils.EMPTY_LONG_ARRAY
            : result;
    }

    public int[] getLayoutData() {
        flushToBundle();
        int[] result = args.getIntArray(EXTRA_LAYOUT_DATA);
        return result == null
            ? new int[0]
            : result;
    }

    public long getMiDriveId() {
        // Long.MIN_VALUE means that no MiDrive id was set.
        return args.getLong(EXTRA_MI_DRIVE_ID, Long.MIN_VALUE);
    }

    public long[] getPageIds() {
        flushToBundle();
        long[] result = args.getLongArray(EXTRA_PAGE_IDS);
        return result == null
            ? new long[0]
            : result;
    }
}
