package unnamed;

import android.view.View;

import com.brirotix.ui.listview.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * The new page that section mode marks with its separator: the items of the page under the
 * separator that lie below it move to a new page right after that page. While section mode is on,
 * the separator is activated whenever the list scrolls to a point where such a split exists;
 * finish ends that when section mode ends.
 */
public final class DrivePageItem {

    public final BaseDriveItemsFragment host;
    public final View separator;
    public final ListView listView;
    public final Disposable scrollSubscription;

    public DrivePageItem(BaseDriveItemsFragment host, View separator) {
        this.host = host;
        this.separator = separator;
        this.listView = host.getListView();
        this.scrollSubscription = listView.addScrollPositionListener(this::onScrolled);
        // The list scrolls until its end reaches the separator, so that any row of a drive, a
        // short one too, can be brought under it.
        listView.setEndOffset(listView.getHeight(), false);
    }

    private void onScrolled(Integer scrollPosition) {
        separator.setActivated(!getBuilder().getNewPageItemIds().isEmpty());
    }

    /**
     * The separator's top in list content coordinates.
     */
    public int getSeparatorY() {
        int[] separatorLocation = new int[2];
        int[] listLocation = new int[2];
        separator.getLocationInWindow(separatorLocation);
        listView.getLocationInWindow(listLocation);
        return separatorLocation[1] - listLocation[1] + listView.getScrollPosition();
    }

    /**
     * The add-page action for the separator's place; it names no items when the separator is over
     * no page or below all of its page's items.
     */
    public AddPageToDriveAction getBuilder() {
        AddPageToDriveAction action = new AddPageToDriveAction();
        action.setMiDriveId(host.getDriveId());

        DriveGridModel model = host.getViewModel();
        int y = getSeparatorY();
        long pageId = model.findSectionIdAt(y);
        SectionList data = host.getData();
        CollapsibleItemGroup page = data != null && pageId != Long.MIN_VALUE ? data.sections.get(pageId) : null;
        LayoutCanvas layout = listView.getLayout();

        Set<Long> itemIds = new HashSet<>();
        if (page != null && layout != null) {
            for (MediaItem5 item : page.items) {
                ViewSlot slot = layout.findSlot(host.getDragHelper(), item);
                if (slot != null && slot.startY >= y) itemIds.add(item.getId());
            }
            action.setPageId(pageId).setPageIndex(page.count + 1);
        }
        return action.setNewPageItemIds(itemIds);
    }

    public void finish() {
        scrollSubscription.dispose();
        listView.setEndOffset(0, false);
        separator.setActivated(false);
    }
}
