package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brirotix.R;
import com.brirotix.ui.components.actions.ActionsDescriptor;
import com.brirotix.ui.listview.ListView;

/**
 * A part of a drive screen that works for the screen's fragment: the more menu, the selection edit
 * bar, the selection actions and the text card and section controls. It reads the screen's state
 * and selection, and opens its dialogs and routes through the fragment. The fragment finds the
 * part's views with bindViews and refreshes them with update.
 */
public abstract class FragmentBase {
    public final BaseDriveItemsFragment host;

    public FragmentBase(BaseDriveItemsFragment host) {
        this.host = host;
    }

    public void bindViews(View parent) {
    }

    public void update() {
    }

    public BaseDriveItemsFragment getRouteFragment() {
        return host;
    }

    public Context getContext() {
        return host.getContext();
    }

    public Activity getHostActivity() {
        return host.getActivity();
    }

    /**
     * The screen's child fragment manager, which shows the part's dialogs.
     */
    public FragmentManager getDialogHost() {
        return host.getChildFragmentManager();
    }

    public ToolbarView getToolbar() {
        return host.getToolbar();
    }

    /**
     * The list, asked not to intercept touches while a dialog opens.
     */
    public ListView getContainer() {
        return host.getListView();
    }

    public final void post(Runnable action) {
        host.postOnMain(action);
    }

    /**
     * Shows the actions in the screen's actions dialog. After the dialog is shown, the container is
     * asked not to intercept touch events.
     */
    public final void showActionsDialog(ActionsDescriptor actions) {
        ActionsDialog.builder().setDescriptor(actions)
            .setCancelable(true).setWithMoreButton(false).build()
            .show(getDialogHost(), "ActionsDialog");
        getContainer().requestDisallowInterceptTouchEvent(true);
    }

    public boolean isReady() {
        return host.isActive();
    }

    public boolean shouldAnimate() {
        return host.isResumed();
    }

    public boolean isLocked() {
        return host.isHostLocked();
    }

    /**
     * A small screen, or a drive layout without the text-card host: no room for every action.
     */
    public boolean isCompactLayout() {
        return !getContext().getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_NORMAL)
                || host.getView().findViewById(R.id.mi_drive_items_add_text_card_host) == null;
    }

    public long getDriveId() {
        return host.getDriveId();
    }

    public String getDriveTitle() {
        return host.getSourceName();
    }

    /**
     * The signed-in member may change the drive: rename it, arrange it, edit its cards.
     */
    public boolean canEdit() {
        return host.isRootLevel();
    }

    public boolean isAddTextCardMode() {
        return host.isTextCardMode();
    }

    public boolean isAddSectionMode() {
        return host.isSectionMode();
    }

    /**
     * Clears the busy state that selection mode is: leaving it ends the selection.
     */
    public void setEditMode(boolean editMode) {
        host.setDraggable(editMode);
    }

    /**
     * Closes the popup over the screen.
     */
    public void dismissOverlay() {
        host.dismissActivityPopup();
    }

    public boolean isSelectionActive() {
        return host.isSelectionMode();
    }

    /**
     * The number of selected items, 0 outside a selection.
     */
    public int getSelectionMode() {
        return host.getFocusedPosition();
    }

    /**
     * The number of items in the drive.
     */
    public int getItemCount() {
        return host.getSelectedCount();
    }

    public SelectionTracker<MediaItem5> getSelectionTracker() {
        return host.getSelection();
    }

    public MediaItem5 getSingleSelectedItem() {
        return host.getSelectedItem();
    }

    public boolean anySelected(SelectionTracker.ItemPredicate<MediaItem5> predicate) {
        return host.toggleSelection(predicate);
    }

    /**
     * The ids of the selected items that match the predicate.
     */
    public long[] getSelectedIds(SelectionTracker.ItemPredicate<MediaItem5> predicate) {
        return host.getItemIds(predicate);
    }

    /**
     * The given key of every selected item.
     */
    public long[] getIdsFor(SelectionTracker.KeyProvider<MediaItem5> key) {
        return host.getSelectedIdsIn(key);
    }

    /**
     * The given key of the selected items that match the predicate.
     */
    public long[] getFilteredMappedIds(SelectionTracker.ItemPredicate<MediaItem5> predicate,
            SelectionTracker.KeyProvider<MediaItem5> key) {
        return host.getIdsInRange(predicate, key);
    }
}
