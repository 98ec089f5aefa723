/*
 * Builds an add-page request whose state lives entirely in the inherited args Bundle and hands it
 * to ActionService. Callers chain the setters to fill in the name, page id, page index and item
 * ids, then call subscribeAsync. The service receives the whole Bundle and can read it back
 * through the Bundle constructor and the getters.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

import java.util.HashSet;
import java.util.Set;

public class AddPageToDriveAction extends ItemSelectionBundle {

    public AddPageToDriveAction() {

    }

    @Override
    public void subscribeAsync(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_ADD_MI_DRIVE_PAGE");
        // The service reads its parameters from this whole Bundle, so every setter call has to
        // happen before this point.
        intent.putExtra("EXTRA_ACTION_BUILDER", getBundle());
        context.startService(intent);
    }

    public String getName() {
        return args.getString("name");
    }

    public Set<Long> getNewPageItemIds() {
        Set<Long> itemIds = new HashSet<>();
        // The stored array becomes a set, so duplicate ids collapse and the array order is lost.
        itemIds.addAll(Utilities.toLongList(args.getLongArray("newPageItemsIds")));
        return itemIds;
    }

    public int getPageIndex() {
        return args.getInt("pageIndex");
    }

    public long getPageId() {
        return args.getLong("pageId");
    }

    public AddPageToDriveAction setName(String name) {
        args.putString("name", name);
        return this;
    }

    /**
     * The set is flattened to a long array because a Bundle cannot hold a Set<Long> directly.
     */
    public AddPageToDriveAction setNewPageItemIds(Set<Long> newPageItemIds) {
        args.putLongArray("newPageItemsIds", Utilities.toLongArray(newPageItemIds));
        return this;
    }

    public AddPageToDriveAction setPageIndex(int pageIndex) {
        args.putInt("pageIndex", pageIndex);
        return this;
    }

    public AddPageToDriveAction setPageId(long pageId) {
        args.putLong("pageId", pageId);
        return this;
    }

    /**
     * Rebuilds the action around an existing Bundle, so each getter reads the values a previous
     * sender stored.
     */
    public AddPageToDriveAction(Bundle args) {
        super(args);
    }

}
