package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;

/**
 * Base of the screens that show one collection's items in a grid. The toolbar's add button runs
 * the screen's primary action and its more button opens the screen's menu. Picks from an actions
 * dialog come back through onTouch and are handled by handleAction; the selection's actions
 * (favorite, add to a collection or a MiDrive) act on the selected items.
 */
public abstract class MediaItemsFragmentBase extends BaseMediaGridFragment implements ViewActionCallback, IntCallback {

    public final ActionBarButton addItemsAction = new ActionBarButton(R.layout.action_add_items, this::onAddItemsClick);
    public final ActionBarButton moreAction = new ActionBarButton(R.layout.action_more, this::onMoreClick);

    /**
     * Moves the floating button aside while a selection or an actions dialog is up. Created in
     * onActivityCreated, which the ViewActionCallback calls need to have run.
     */
    public FabTransitionAnimator fabAnimator;

    /**
     * Set once a picker that holds this screen has handed in its own selection through
     * addCallback; the picker then shows what can be done with it.
     */
    public boolean pickerMode;

    private void onAddItemsClick(View view) {
        if (isActionAllowed()) {
            performPrimaryAction();
        }
    }

    private void onMoreClick(View view) {
        if (isActionAllowed() && canShowMenu()) {
            getActivity().openOptionsMenu();
        }
    }

    /**
     * The add button's action. The base has none; each screen gives its own.
     */
    public void performPrimaryAction() {
    }

    /**
     * The add and more buttons act only while this screen is active.
     */
    public boolean isActionAllowed() {
        return isActive();
    }

    /**
     * The more button's menu shows only outside selection mode.
     */
    public boolean canShowMenu() {
        return !isSelectionMode();
    }

    public final boolean isPickerMode() {
        return pickerMode;
    }

    @Override
    public void addCallback(SelectionTracker<MediaItem5> tracker) {
        super.addCallback(tracker);
        pickerMode = true;
    }

    /**
     * The screen's title is read from the loaded data once refreshState runs.
     */
    @Override
    public void onItemsLoaded() {
    }

    public PageTarget getSource() {
        return PageTarget.collection();
    }

    public void handleAction(int actionId) {
        switch (actionId) {
            case R.id.action_favorite_add:
                setFavorite(true);
                break;
            case R.id.action_favorite_remove:
                setFavorite(false);
                break;
            case R.id.action_add_to_collection:
                showAddToCollectionDialog();
                break;
            case R.id.action_add_to_midrive:
                showAddToMidriveDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Favorites or unfavorites the selected items, then leaves selection mode.
     */
    public final void setFavorite(boolean favorite) {
        new FavoriteMediaArgs()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                .setFavorite(favorite)
                .setFromScreen(getSource())
                .startFavoriteAction(getActivity());
        setDraggable(false);
    }

    public final void showAddToCollectionDialog() {
        new AddToCollectionBuilder()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                .setFromScreen(getSource())
                .addFromActivity(getActivity(), getChildFragmentManager());
    }

    public final void showAddToMidriveDialog() {
        new AddToCollectionDialog()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                .setFromScreen(getSource())
                .show(getActivity(), getChildFragmentManager());
    }

    public final void showRemoveFromCollectionDialog() {
        Bundle args = new Bundle();
        args.putLong("collectionId", getCollectionId());
        args.putLongArray("itemIds", getSelectedIdsIn(MediaItem5.ID_FUNCTION));
        RemoveFromCollectionDialog.show(getChildFragmentManager(), args, getTitle());
    }

    public final void showRenameDialog() {
        RenameCollectionDialog.show(getChildFragmentManager(), getCollectionId(), getTitle());
    }

    @Override
    public boolean onTouch(View view) {
        if (!isActive()) {
            return false;
        }

        // The id is captured now; the action runs from the dialog host's callback.
        int actionId = view.getId();
        ActionsDialog.findHost(getChildFragmentManager()).show(view, () -> handleAction(actionId));
        return true;
    }

    /**
     * Back ends a selection first, as on the other screens, and stays on this one.
     */
    @Override
    public boolean onBackPressed() {
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * A dialog's result (Remove from collection's) ends the selection, as on the other grids.
     */
    @Override
    public void onValue(int value) {
        setDraggable(false);
    }

    /**
     * Outside a selection a tap opens the viewer on the collection at the tapped item.
     */
    @Override
    public void onItemClick(MediaItem5 item) {
        if (isResumed() && !isSelectionMode()) {
            MediaViewerActivity.createFragmentHelper(this).setContainerAndItem(getCollectionId(), item.getId()).startForResult(10007);
        } else {
            super.onItemClick(item);
        }
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        fabAnimator.begin(selected);
    }

    @Override
    public void onCancel() {
        fabAnimator.expand();
    }

    @Override
    public void onDismiss() {
        fabAnimator.reveal();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fabAnimator = new FabTransitionAnimator(getActivity());
    }
}
