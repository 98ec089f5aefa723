package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.mediaviewer.MediaViewerActivity;

public class FavoritesFragment2 extends MediaGridFragment {
    public final UserState stateHolder = UserState.getInstance();
    /**
     * Long.MIN_VALUE means no focus request is pending.
     */
    public long focusMediaItemId = Long.MIN_VALUE;

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return getString(com.brirotix.R.string.sidebar_favorites);
    }

    @Override
    public void openMediaItem(MediaItem5 mediaItem) {
        MediaViewerActivity.createFragmentHelper(this).withMediaItemId(mediaItem.getId()).startForResult(10007);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        return layoutInflater.inflate(com.brirotix.R.layout.favorites, viewGroup, false);
    }

    @Override
    public void onContentLoaded() {
        super.onContentLoaded();
        // Nothing to scroll to unless a focus message arrived.
        if (this.focusMediaItemId == Long.MIN_VALUE) {
            return;
        }
        DateSelection selection = getLoadedContent();
        // With no loaded items the request is kept, so the next completed load can still apply it.
        if (selection == null || selection.items == null) {
            return;
        }
        MediaItem5 mediaItemFocused = selection.itemsById.get(focusMediaItemId);
        getGridController().scrollToItem(getGridView(), mediaItemFocused, true);
        // Cleared after one scroll, so later reloads do not jump back to the item.
        this.focusMediaItemId = Long.MIN_VALUE;
    }

    @Override
    public void onActivityCreated(android.os.Bundle bundle) {
        super.onActivityCreated(bundle);
        getGridView().setDisplayMode(stateHolder.getFlags().getDisplayMode());
    }

    @Override
    public void onMessage(int messageId, android.os.Bundle bundle) {
        super.onMessage(messageId, bundle);
        if (messageId == com.brirotix.R.id.message_focus_media_item) {
            // A missing argument leaves the sentinel, which cancels any pending focus.
            this.focusMediaItemId = bundle.getLong("ARG_FOCUS_MEDIA_ITEM_ID", Long.MIN_VALUE);
        }
    }

    @Override
    public MediaActionsController createActionsController() {
        return new FavoritesActionsController(this);
    }

    @Override
    public PageTarget getPageTarget() {
        return PageTarget.favorites();
    }
}
