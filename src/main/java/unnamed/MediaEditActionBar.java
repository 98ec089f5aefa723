/*
 * The bottom edit bar and toolbar export button shown while drive items are selected. bindViews
 * finds the bar's ViewStub. update inflates it on the first enabled call, wires the click handlers
 * and, on every call, recomputes each button's visibility, enabled state and alpha from the
 * current selection. Each click handler first needs isReady(). It then builds its arguments from
 * the selected items, split by MediaItem5 predicates into media item ids, keep ids and text card
 * ids, and starts an action or dialog through the host.
 */
package unnamed;

import android.view.View;
import android.view.ViewStub;

import com.brirotix.R;

public final class MediaEditActionBar extends FragmentBase {
    public ViewStub editBarStub;
    public View editBarView;
    public View favoriteButton;
    public View keepButton;
    public View addToCollectionButton;
    public View addToMiDriveButton;
    public View editButton;
    public View removeFromMiDriveButton;
    public View removeOverlayButton;
    /**
     * Created in the constructor so it exists before attachCustomLayout places it. Its click goes
     * to onExportClick.
     */
    public ActionBarButton exportMenuItem;
    /**
     * Created on the first attachCustomLayout call and reused by later calls.
     */
    public SelectionActionBar customLayout;

    public MediaEditActionBar(BaseDriveItemsFragment baseFragment) {
        super(baseFragment);

        exportMenuItem = new ActionBarButton(R.layout.action_export, v -> {
            onExportClick(v);
        });
    }

    private void onFavoriteClick(View v) {
        if (!isReady()) return;

        // Like every action here, this first requires isReady(). While the user is a guest, the
        // login dialog is shown instead of running the action.
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getDialogHost());
        } else {
            // Media ids are mapped with REMOTE_ID_OR_MIN, and items without a remote id go as text
            // cards. After starting, selection editing is ended.
            new FavoriteMediaArgs()
                    .setMediaItemIds(getIdsFor(MediaItem5.REMOTE_ID_OR_MIN))
                    .setTextCardIds(getSelectedIds(MediaItem5.HAS_NO_REMOTE_ID))
                    .setFavorite(true)
                    .setFromScreen(PageTarget.midrive())
                    .startFavoriteAction(getContext());
            setEditMode(false);
        }
    }

    private void onKeepClick(View v) {
        if (!isReady()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getDialogHost());
        } else {
            // Unlike favorite, this leaves edit mode on.
            new KeepMediaBuilder()
                    .setMediaItemIds(getIdsFor(MediaItem5.REMOTE_ID_OR_MIN))
                    .setFromScreen(PageTarget.midrive())
                    .execute(getDialogHost());
        }
    }

    private void onAddToCollectionClick(View v) {
        if (!isReady()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getDialogHost());
        } else {
            AddToCollectionBuilder builder = new AddToCollectionBuilder();
            builder.setFromScreen(PageTarget.midrive());
            // Local items with data go as media ids and the rest as keep ids, both mapped with
            // REMOTE_ID_OR_MIN.
            builder.setMediaItemIds(getFilteredMappedIds(MediaItem5.IS_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN));
            builder.setTextCardIds(getSelectedIds(MediaItem5.HAS_NO_REMOTE_ID));
            builder.setKeepMediaItemIds(getFilteredMappedIds(MediaItem5.IS_NOT_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN));
            builder.setFromScreen(PageTarget.midrive());
            // If confirmation is needed, the add dialog is shown instead. Otherwise the items are
            // added directly from the host activity.
            if (builder.needsConfirmation()) {
                builder.showAddDialog(getDialogHost());
            } else {
                builder.addFromActivity(getHostActivity(), getDialogHost());
            }
        }
    }

    private void onAddToMiDriveClick(View v) {
        if (!isReady()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getDialogHost());
        } else {
            AddToCollectionDialog dialog = new AddToCollectionDialog()
                    .setMediaItemIds(getFilteredMappedIds(MediaItem5.IS_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN))
                    .setKeepMediaItemIds(getFilteredMappedIds(MediaItem5.IS_NOT_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN))
                    .setTextCardIds(getSelectedIds(MediaItem5.HAS_NO_REMOTE_ID))
                    .setFromScreen(PageTarget.midrive());

            // If confirmation is needed, ActionConfirmDialog is shown with the dialog's bundle in
            // place of the dialog itself.
            if (dialog.needsConfirmation()) {
                ActionConfirmDialog.showFirstActionDialog(getDialogHost(), dialog.toBundle());
            } else {
                dialog.show(getContext(), getDialogHost());
            }
        }
    }

    private void onEditClick(View v) {
        if (!isReady()) return;

        MediaItem5 selectedItem = getSingleSelectedItem();
        // Checked before the guest test, so without a single selected item even a guest gets no
        // login dialog.
        if (selectedItem == null) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getDialogHost());
        } else {
            // An item with no media item id opens the editor in mode 1, and an item with one opens
            // it in mode 2.
            int editMode = selectedItem.getMediaItemId() == null ? 1 : 2;
            FragmentRoute route = FragmentRoute.of(TextCardEditorFragment.newInstance(editMode, new ActionBuilder()
                    .setDriveId(getDriveId())
                    .setDriveItemIds(selectedItem.getId())
                    .setTitle(selectedItem.getTitle())
                    .setText(selectedItem.getText())
                    .getExtras()));

            // Edit mode ends before navigating away to the editor fragment.
            setEditMode(false);

            getRouteFragment().navigateTo(route);
        }
    }

    private void onRemoveFromMiDriveClick(View v) {
        if (!isReady()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getDialogHost());
        } else {
            RemoveFromMiDriveDialog.show(getDialogHost(), new ActionArgs()
                    .setMiDriveItemIds(getSelectedIds(MediaItem5.HAS_REMOTE_ID))
                    .setTextCardIds(getSelectedIds(MediaItem5.HAS_NO_REMOTE_ID))
                    .setFromScreen(PageTarget.midrive())
                    .getBundle(), getDriveTitle());
        }
    }

    private void onRemoveOverlayClick(View v) {
        if (!isReady()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getDialogHost());
        } else {
            // The analytics event carries the count of items with both a remote id and a URL, sent
            // before the dialog opens.
            long[] ids = getSelectedIds(MediaItem5.HAS_REMOTE_ID_AND_URL);
            ((ActionRequest) Analytics.getInstance().removeOverlayEvent(ids.length)).send();
            RemoveOverlayDialog.showRemoveDialog(getDialogHost(), new ActionBuilder()
                    .setDriveId(getDriveId())
                    .setDriveItemIds(ids)
                    .setTitle(null)
                    .setText(null)
                    .getExtras());
        }
    }

    private void onExportClick(View v) {
        // Export has no guest check but does nothing when the selection mode is 0.
        if (!isReady() || getSelectionMode() == 0) return;

        new MediaActionArgs()
                .setMediaItemIds(getFilteredMappedIds(MediaItem5.IS_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN))
                .setKeepMediaItemIds(getFilteredMappedIds(MediaItem5.IS_NOT_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN))
                .setFromScreen(PageTarget.midrive())
                .showDialog(getDialogHost());
    }

    public final void initEditBar() {
        // A ViewStub can be inflated only once. update guards this call with editBarView == null,
        // and bindViews resets that field when it finds a new stub.
        editBarView = editBarStub.inflate();
        favoriteButton = editBarView.findViewById(R.id.edit_action_favorite);
        keepButton = editBarView.findViewById(R.id.edit_action_keep);
        addToCollectionButton = editBarView.findViewById(R.id.edit_action_add_to_collection);
        addToMiDriveButton = editBarView.findViewById(R.id.edit_action_add_to_mi_drive);
        editButton = editBarView.findViewById(R.id.edit_action_edit);
        removeFromMiDriveButton = editBarView.findViewById(R.id.edit_action_remove_from_mi_drive);
        removeOverlayButton = editBarView.findViewById(R.id.edit_action_remove_overlay);

        // These two actions never appear in this bar.
        editBarView.findViewById(R.id.edit_action_unfavorite).setVisibility(View.GONE);
        editBarView.findViewById(R.id.edit_action_remove_from_collection).setVisibility(View.GONE);

        favoriteButton.setOnClickListener(this::onFavoriteClick);
        keepButton.setOnClickListener(this::onKeepClick);
        addToCollectionButton.setOnClickListener(this::onAddToCollectionClick);
        addToMiDriveButton.setOnClickListener(this::onAddToMiDriveClick);
        editButton.setOnClickListener(this::onEditClick);
        removeFromMiDriveButton.setOnClickListener(this::onRemoveFromMiDriveClick);
        removeOverlayButton.setOnClickListener(this::onRemoveOverlayClick);
    }

    public final void attachCustomLayout() {
        ToolbarView actionBarHost = getToolbar();
        int mode = getSelectionMode();

        if (customLayout == null) {
            customLayout = new SelectionActionBar(actionBarHost);
        }

        actionBarHost.setCustomLayout(customLayout);
        customLayout.setActionButtons(exportMenuItem);
        // Passes the selection mode and item count to the spinner on every call, not only on
        // creation.
        customLayout.setSpinnerSelection(mode, getItemCount());
    }

    @Override
    public void bindViews(View parent) {
        super.bindViews(parent);

        editBarStub = (ViewStub) AppViewUtils.findChildView(parent, R.id.mi_drive_items_edit_bar);
        // Cleared so the next enabled update inflates from the newly found stub.
        editBarView = null;
    }

    @Override
    public void update() {
        super.update();

        // The bar shows only while a selection is active and the fragment is not locked.
        boolean enabled = isSelectionActive() && !isLocked();

        if (enabled) {
            attachCustomLayout();

            if (editBarView == null) {
                initEditBar();
            }
        }

        // If the bar was never inflated and selection is off, there is nothing to hide.
        if (editBarView == null) return;
        editBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Once hidden, the button states are left as they were.
        if (!enabled) return;

        int mode = getSelectionMode();
        // A pending transfer disables both keep and remove from drive.
        boolean savingToCollection = host.hasPendingTransfer();

        boolean hasRemoteId = anySelected(MediaItem5.HAS_REMOTE_ID);
        boolean hasNoRemoteId = anySelected(MediaItem5.HAS_NO_REMOTE_ID);
        boolean hasRemoteIdAndUrl = anySelected(MediaItem5.HAS_REMOTE_ID_AND_URL);
        boolean hasLocalWithData = anySelected(MediaItem5.IS_LOCAL_WITH_DATA);
        boolean hasNotLocalWithData = anySelected(MediaItem5.IS_NOT_LOCAL_WITH_DATA);

        // For example, with only non-local items selected, mode 1 and canEdit() true, the result
        // is true. In mode 0 it is false. In both cases a pending transfer turns it off.
        boolean removeFromMiDriveEnabled = hasLocalWithData || (mode != 0 && canEdit());
        removeFromMiDriveEnabled = !savingToCollection && removeFromMiDriveEnabled;
        boolean keepButtonEnabled = hasNotLocalWithData && !savingToCollection;

        // Edit and remove overlay are hidden entirely, not just dimmed, when the user cannot edit.
        editButton.setVisibility(canEdit() ? View.VISIBLE : View.GONE);
        removeOverlayButton.setVisibility(canEdit() ? View.VISIBLE : View.GONE);

        favoriteButton.setEnabled(hasLocalWithData);
        keepButton.setEnabled(keepButtonEnabled);
        addToCollectionButton.setEnabled(hasRemoteId);
        addToMiDriveButton.setEnabled(hasRemoteId);
        // Needs mode 1, edit rights and at least one selected item that either lacks a remote id
        // or has a remote id and URL.
        editButton.setEnabled(mode == 1 && canEdit() && (hasNoRemoteId || hasRemoteIdAndUrl));
        removeFromMiDriveButton.setEnabled(removeFromMiDriveEnabled);
        removeOverlayButton.setEnabled(hasRemoteIdAndUrl && canEdit());

        // Export follows the same rule as the add buttons: any selected item with a remote id.
        exportMenuItem.setEnabledState(hasRemoteId);

        // Alpha is read back from isEnabled after the states above are set, so disabled buttons
        // are dimmed to 0.4.
        favoriteButton.setAlpha(favoriteButton.isEnabled() ? 1.0f : 0.4f);
        keepButton.setAlpha(keepButton.isEnabled() ? 1.0f : 0.4f);
        addToCollectionButton.setAlpha(addToCollectionButton.isEnabled() ? 1.0f : 0.4f);
        addToMiDriveButton.setAlpha(addToMiDriveButton.isEnabled() ? 1.0f : 0.4f);
        editButton.setAlpha(editButton.isEnabled() ? 1.0f : 0.4f);
        removeFromMiDriveButton.setAlpha(removeFromMiDriveButton.isEnabled() ? 1.0f : 0.4f);
        removeOverlayButton.setAlpha(removeOverlayButton.isEnabled() ? 1.0f : 0.4f);
    }
}
