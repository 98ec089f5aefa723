/*
 * Builds the action menu for a drive screen's current selection, shows it from a single "more"
 * toolbar button, and runs whichever action the user clicks. A click on the button posts work that
 * builds an ActionsDescriptor from the selection and the user's rights and opens the actions
 * dialog. Clicked items arrive in onActionClicked, which switches on the view id. Most cases hand
 * a private handler to the found dialog. For guests, many cases replace the handler with the login
 * dialog. Each handler turns the selection into id lists for a builder, dialog or route. update()
 * keeps the toolbar's custom layout, item count and button state in step with the selection,
 * reusing the same button and layout objects.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.midrive.tags.EditTagsActivity;
import com.brirotix.ui.components.actions.ActionsDescriptor;
import com.brirotix.ui.sidebar.SidebarActivity;

public final class MiDriveActionsFragment extends FragmentBase {
    /**
     * Created once in the constructor and reused across updates; update() toggles its visibility
     * and enabled state.
     */
    public ActionBarButton actionView;
    /**
     * Created lazily on the first update() with an active, unlocked selection, then reused for
     * every later update.
     */
    public SelectionActionBar customLayout;

    public MiDriveActionsFragment(BaseDriveItemsFragment fragment) {
        super(fragment);

        // The button uses the action_more layout, and its click goes to onActionViewClicked.
        actionView = new ActionBarButton(R.layout.action_more, this::onActionViewClicked);
    }

    private void onActionViewClicked(View view) {
        // buildActions() is called inside the posted task, so the descriptor reflects the
        // selection as it is when the task runs, not at click time.
        post(() -> showActionsDialog(buildActions()));
    }

    public ActionBarButton getActionView() {
        return actionView;
    }

    /**
     * The selection's actions, offered as the drive's edit bar enables them for what is selected
     * and for the user's role.
     */
    public final ActionsDescriptor buildActions() {
        // Only mode 1 offers edit-text, any nonzero mode lets an editor remove from the drive, and
        // update() enables the button only for modes above 0.
        int mode = getSelectionMode();
        // A pending transfer suppresses both the keep slot and the remove-from-drive slot below.
        boolean savingToCollection = host.hasPendingTransfer();
        boolean hasRemoteId = anySelected(MediaItem5.HAS_REMOTE_ID);
        // True when any selected item has no remote id, or has both a remote id and a URL.
        boolean hasText = anySelected(MediaItem5.HAS_NO_REMOTE_ID) || anySelected(MediaItem5.HAS_REMOTE_ID_AND_URL);
        boolean hasLocalWithData = anySelected(MediaItem5.IS_LOCAL_WITH_DATA);

        ActionsDescriptor actions = new ActionsDescriptor(3, Utilities.isTablet(getContext()));
        // Slots are added in the order of these checks.
        if (hasLocalWithData) {
            actions.addSlot(R.layout.act_favorite);
        }
        if (anySelected(MediaItem5.IS_NOT_LOCAL_WITH_DATA) && !savingToCollection) {
            actions.addSlot(R.layout.act_keep);
        }
        if (hasRemoteId) {
            actions.addSlot(R.layout.act_add_to_collection);
            actions.addSlot(R.layout.act_add_to_midrive);
        }
        // Example: an editor in mode 1 with a text card selected gets edit-text and
        // remove-text-card; the same selection in mode 2 gets only remove-text-card.
        if (canEdit() && hasText) {
            if (mode == 1) {
                actions.addSlot(R.layout.act_edit_text);
            }
            actions.addSlot(R.layout.act_remove_text_card);
        }
        // Example: with nothing local selected and mode 0, an editor gets no remove slot; with a
        // local item that has data and no pending transfer, any user gets it.
        if ((hasLocalWithData || (mode != 0 && canEdit())) && !savingToCollection) {
            actions.addSlot(R.layout.act_remove_from_midrive);
        }
        return actions;
    }

    /**
     * In selection mode the bar shows the selection's count and the action view.
     */
    @Override
    public void update() {
        super.update();

        // Returning here skips the toolbar, so the custom layout is only installed while an
        // unlocked selection is active.
        if (!isSelectionActive() || isLocked()) {
            // An action that ends the selection leaves the action view hidden, as the dialog's
            // close shows the More then: it is shown again for the next selection.
            actionView.setVisibleState(true);
            return;
        }

        ToolbarView toolbar = getToolbar();
        if (customLayout == null) {
            customLayout = new SelectionActionBar(toolbar);
        }
        // The layout is set on the toolbar on every call, not only when it is first created.
        toolbar.setCustomLayout(customLayout);
        customLayout.setActionButtons(actionView);
        // Passes the current selection mode and item count to the layout's spinner.
        customLayout.setSpinnerSelection(getSelectionMode(), getItemCount());
        // In mode 0 the button is visible but disabled.
        actionView.setEnabledState(getSelectionMode() > 0);
    }

    public boolean onActionClicked(View item) {
        // Returning false leaves the click unhandled and skips the setEditMode(false) below.
        if (!isReady()) {
            return false;
        }

        // Every case uses this dialog, either to run a handler through show or to close it first.
        Dismissible dialog = ActionsDialog.findHost(getDialogHost());

        int id = item.getId();
        switch (id) {
            // In this and the other guest-checked cases, a guest gets no handler: the dialog and
            // overlay are dismissed and the login dialog is shown instead.
            case R.id.action_open_chat :
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::openChat);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_open_settings :
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::openSettings);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_mi_drive_rename :
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::renameMiDrive);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_change_cover :
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::changeCover);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            // Add-members runs for guests too, like the other cases without a guest check.
            case R.id.action_add_members :
                dialog.show(item, this::addMembers);
                break;
            case R.id.action_delete :
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::deleteItem);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_add_to_collection :
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::addToCollection);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_remove_from_midrive:
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::removeFromMidrive);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_add_to_midrive:
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::addToMidrive);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_add_to_live_wallpaper:
                dialog.show(item, this::addToLiveWallpaper);
                break;
            case R.id.action_manage_tags :
                dialog.show(item, this::manageTags);
                break;
            case R.id.action_favorite_add:
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::favoriteAdd);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_favorite_remove:
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::favoriteRemove);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_keep:
                if (!UserState.getInstance().isGuest()) {
                    dialog.show(item, this::keepItem);
                } else {
                    dialog.dismiss();
                    dismissOverlay();
                    LoginDialog.show(getDialogHost());
                }
                break;
            case R.id.action_export:
                dialog.show(item, this::exportItem);
                break;
            case R.id.action_save_files:
                dialog.show(item, this::saveFiles);
                break;
            case R.id.action_edit_text:
                dialog.show(item, this::editText);
                break;
            // Text card and section cases close the dialog and switch the route fragment into a
            // mode directly instead of passing a handler to show.
            case R.id.action_add_text_card :
                dialog.dismiss();
                getRouteFragment().setTextCardMode(true);
                break;
            // Remove-text-card also bypasses show: it closes the dialog and opens the text card
            // dialog at once.
            case R.id.action_remove_text_card :
                dialog.dismiss();
                removeTextCard();
                break;
            case R.id.action_add_section:
                dialog.dismiss();
                getRouteFragment().setSectionMode(true);
                break;
            case R.id.action_rearrange_sections:
                dialog.show(item, this::rearrangeSections);
                break;
            case R.id.action_edit_style:
                dialog.show(item, this::editStyle);
                break;
            case R.id.action_add_files:
                dialog.show(item, this::addFiles);
                break;
        }

        // Reached for every id, including ones no case matches, so any click while ready ends edit
        // mode and reports the click handled.
        setEditMode(false);
        return true;
    }

    private void removeTextCard() {
        // The last argument tells the dialog whether any selected item has a remote id.
        TextCardDialog.show(getDialogHost(), new DriveItemActionBuilder().setDriveItemIds(getIdsFor(MediaItem5.ID_FUNCTION)).getArgs(), anySelected(MediaItem5.HAS_REMOTE_ID));
    }

    private void manageTags() {
        // The tag editor is started from the route fragment with the selected ids and the drive
        // screen as origin.
        EditTagsActivity.startFromFragment(
                getRouteFragment(),
                new MediaActionBuilder()
                        .setMediaItemIds(getIdsFor(MediaItem5.ID_FUNCTION))
                        .setFromScreen(PageTarget.midrive())
        );
    }

    private void favoriteAdd() {
        setFavorite(true);
    }

    private void favoriteRemove() {
        setFavorite(false);
    }

    private void keepItem() {
        // Keeps every selected item, each mapped through REMOTE_ID_OR_MIN.
        new KeepMediaBuilder()
                .setMediaItemIds(getIdsFor(MediaItem5.REMOTE_ID_OR_MIN))
                .setFromScreen(PageTarget.midrive())
                .execute(getDialogHost());
    }

    private void exportItem() {
        // Splits the selection. Local items with data go in the media ids, and the rest go in the
        // keep ids. Example: two local items and one that is not give two media ids and one keep
        // id.
        new MediaActionArgs()
                .setMediaItemIds(getFilteredMappedIds(MediaItem5.IS_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN))
                .setKeepMediaItemIds(getFilteredMappedIds(MediaItem5.IS_NOT_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN))
                .setFromScreen(PageTarget.midrive())
                .showDialog(getDialogHost());
    }

    private void saveFiles() {
        // Unlike export, only local items with data are passed; the others are dropped.
        DownloadToDeviceDialog.show("TAG_DOWNLOAD_TO_DEVICE_DIALOG", getDialogHost(),
                new DownloadArgs().setMediaItemIds(getFilteredMappedIds(MediaItem5.IS_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN)));
    }

    private void openChat() {
        getRouteFragment().onSelectionEnded();
    }

    private void editText() {
        // Takes the first selected item matching HAS_URL; when none matches, the method does
        // nothing.
        MediaItem5 card = (MediaItem5) getSelectionTracker().findSelected(MediaItem5.HAS_URL);
        if (card != null) {
            // Editor type 2 when the card has a media item id, otherwise type 1.
            int type = card.getMediaItemId() != null ? 2 : 1;
            // The extras carry the drive id, the card's own id, and its current title and text, so
            // the editor opens prefilled.
            FragmentRoute route = FragmentRoute.of(
                    TextCardEditorFragment.newInstance(
                            type,
                            new ActionBuilder()
                                    .setDriveId(getDriveId())
                                    .setDriveItemIds(card.getId())
                                    .setTitle(card.getTitle())
                                    .setText(card.getText())
                                    .getExtras()));
            getRouteFragment().removeHostItem(route);
        }
    }

    private void editStyle() {
        // Action type 3 wraps the style bundle of drive id and selected item ids, and RouteFactory
        // turns it into the route.
        FragmentRoute route = RouteFactory.create(new Action(
                3,
                new StyleActionBuilder()
                        .setMiDriveId(getDriveId())
                        .setItemIds(getIdsFor(MediaItem5.ID_FUNCTION))
                        .getBundle()));
        getRouteFragment().removeHostItem(route);
    }

    private void rearrangeSections() {
        FragmentRoute route = new FragmentRoute(EditLayoutFragment.class);
        getRouteFragment().removeHostItem(route);
    }

    private void changeCover() {
        getRouteFragment().removeHostItem(CoverSettingsFragment.newRoute(getDriveId()));
    }

    private void openSettings() {
        BaseRouteFragment fragment = getRouteFragment();
        Bundle args = new Bundle();
        // Same fragment and key as renameMiDrive. That method adds only the rename flag, so this
        // opens the settings without it.
        args.putLong("ARG_MI_DRIVE_ID", getDriveId());
        fragment.removeHostItem(new FragmentRoute(DriveSettingsFragment.class, args));
    }

    private void deleteItem() {
        // The false flag and the drive's id and title are passed to the dialog.
        MiDriveActionDialog.show(getDialogHost(), getDriveId(), getDriveTitle(), false);
    }

    private void renameMiDrive() {
        BaseRouteFragment fragment = getRouteFragment();
        Bundle args = new Bundle();
        args.putLong("ARG_MI_DRIVE_ID", getDriveId());
        args.putBoolean("ARG_MI_DRIVE_RENAME", true);
        fragment.removeHostItem(new FragmentRoute(DriveSettingsFragment.class, args));
    }

    private void addFiles() {
        getRouteFragment().onPrepareLoad();
    }

    private void addMembers() {
        // Unlike the other handlers, this one leaves through App.navigate into the sidebar
        // activity instead of the route fragment.
        FragmentRoute route = MenuFactory.driveRouteHelper.forDrive(getDriveId());
        App.navigate(getContext(), route, SidebarActivity.class);
    }

    private void addToLiveWallpaper() {
        // Type 2 with the selected ids mapped by REMOTE_ID_OR_MIN, started on the current context.
        new DialogBuilder().create()
                .setType(2)
                .setIds(getIdsFor(MediaItem5.REMOTE_ID_OR_MIN))
                .setEnabled(true)
                .start(getContext());

        // The wallpaper event is sent right after start() is called.
        MediaActionEvents.setAsWallpaper().proceed(PageTarget.midrive()).send();
    }

    private void removeFromMidrive() {
        // Items with a remote id go in as drive item ids and those without as text card ids. The
        // drive title goes to the dialog.
        new ActionArgs()
                .setMiDriveItemIds(getSelectedIds(MediaItem5.HAS_REMOTE_ID))
                .setTextCardIds(getSelectedIds(MediaItem5.HAS_NO_REMOTE_ID))
                .setFromScreen(PageTarget.midrive())
                .show(getDialogHost(), getDriveTitle());
    }

    private void addToMidrive() {
        // Uses the same local, keep and collection split as addToCollection. needsConfirmation()
        // chooses between the add dialog and adding straight from the host activity.
        AddToCollectionDialog dialog = new AddToCollectionDialog()
                .setMediaItemIds(getFilteredMappedIds(MediaItem5.IS_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN))
                .setKeepMediaItemIds(getFilteredMappedIds(MediaItem5.IS_NOT_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN))
                .setCollectionIds(getSelectedIds(MediaItem5.HAS_NO_REMOTE_ID))
                .setFromScreen(PageTarget.midrive());

        if (dialog.needsConfirmation()) {
            ActionConfirmDialog.showFirstActionDialog(getDialogHost(), dialog.toBundle());
        } else {
            dialog.show(getHostActivity(), getDialogHost());
        }
    }

    private void addToCollection() {
        AddToCollectionBuilder dialog = new AddToCollectionBuilder();
        dialog.setFromScreen(PageTarget.midrive());
        // Local items with data become media ids, other items become keep ids, and items without a
        // remote id become collection ids.
        dialog.setMediaItemIds(getFilteredMappedIds(MediaItem5.IS_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN));
        dialog.setKeepMediaItemIds(getFilteredMappedIds(MediaItem5.IS_NOT_LOCAL_WITH_DATA, MediaItem5.REMOTE_ID_OR_MIN));
        dialog.setCollectionIds(getSelectedIds(MediaItem5.HAS_NO_REMOTE_ID));
        dialog.setFromScreen(PageTarget.midrive());

        // needsConfirmation() decides between showing the add dialog and adding straight from the
        // host activity.
        if (dialog.needsConfirmation()) {
            dialog.showAddDialog(getDialogHost());
        } else {
            dialog.addFromActivity(getHostActivity(), getDialogHost());
        }
    }

    public final void setFavorite(boolean favorite) {
        // Applies the flag to every selected id mapped by REMOTE_ID_OR_MIN; favoriteAdd and
        // favoriteRemove call this with true and false.
        new FavoriteMediaArgs()
                .setMediaItemIds(getIdsFor(MediaItem5.REMOTE_ID_OR_MIN))
                .setFavorite(favorite)
                .setFromScreen(PageTarget.midrive())
                .startFavoriteAction(getContext());
    }
}
