/*
 * Shows the favorites grid on tablets, where selection is on only for a logged-in user and an
 * actions controller is made anew with each view. A tap opens the item in the media viewer unless
 * selection mode is on. Another screen can ask for an item to be focused by sending
 * message_focus_media_item: the id is kept in focusMediaItemId, and the next data change scrolls
 * the grid to that item and then clears the id.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.mediaviewer.MediaViewerActivity;

public class TabletFavoritesFragment extends SelectableMediaFragment {
    public final UserState stateHolder = UserState.getInstance();
    /**
     * Long.MIN_VALUE means no focus is pending; any other value is a media item id to scroll to
     * once data arrives.
     */
    public long focusMediaItemId = Long.MIN_VALUE;
    /**
     * The selection's edit bar and actions; made with each view.
     */
    public MediaActionsController actionsController;

    public String getSubtitle() {
        return null;
    }

    public String getTitle() {
        return getString(com.brirotix.R.string.sidebar_favorites);
    }

    /**
     * In selection mode a tap toggles the item, as on the phone's favorites; otherwise it opens the
     * item.
     */
    @Override
    public void onItemClick(MediaItem5 mediaItem) {
        if (isSelectionMode()) {
            if (isItemSelected(mediaItem.getId(), mediaItem)) {
                updateSelectedItem(mediaItem);
            }
        } else {
            openMediaItem(mediaItem);
        }
    }

    public void openMediaItem(MediaItem5 mediaItem) {
        // Opens just this one item in the viewer; its result comes back under request code 10007.
        MediaViewerActivity.createFragmentHelper(this).setSingleItem(mediaItem.getId()).startForResult(10007);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        return layoutInflater.inflate(com.brirotix.R.layout.favorites, viewGroup, false);
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Without a pending focus request the data change needs nothing more here.
        if (this.focusMediaItemId == Long.MIN_VALUE) {
            return;
        }
        DateSelection selection = getTimelineData();
        if (selection == null || selection.items == null) {
            return;
        }
        MediaItem5 mediaItemFocused = selection.itemsById.get(focusMediaItemId);
        getListView().requestScrollToItem(getSelectionHelper(), mediaItemFocused, true);
        // Cleared after one scroll, so later data changes leave the user's scroll position alone.
        this.focusMediaItemId = Long.MIN_VALUE;
    }

    @Override
    public void onActivityCreated(android.os.Bundle bundle) {
        super.onActivityCreated(bundle);
        // Selection follows the login state read each time the activity is created.
        getSelectionHelper().setSelectable(stateHolder.getFlags().isLoggedIn());
    }

    @Override
    public void onResultReceived(int messageId, android.os.Bundle bundle) {
        super.onResultReceived(messageId, bundle);
        if (messageId == com.brirotix.R.id.message_focus_media_item) {
            // A bundle without the id stores Long.MIN_VALUE, which leaves no focus pending.
            this.focusMediaItemId = bundle.getLong("ARG_FOCUS_MEDIA_ITEM_ID", Long.MIN_VALUE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createActionsController is public, so a subclass may return its own controller.
        actionsController = createActionsController();
    }

    @Override
    public void updateViews() {
        super.updateViews();
        // Null until the first view is made.
        if (actionsController != null) {
            actionsController.refreshActions();
        }
    }

    public MediaActionsController createActionsController() {
        return new FavoritesActionsController(this);
    }

    @Override
    public PageTarget getPageTarget() {
        return PageTarget.favorites();
    }
}
