/*
 * Shows the media items of one device folder in a selectable grid and runs the actions offered for
 * the selection or for the whole folder. FolderItemsLoader, started in onActivityCreated, delivers
 * each FolderItemsResult to deliverResult, which keeps it in state; other methods read items from
 * state or ids from the current selection. Taps arrive through onItemClick, long presses start
 * selection, and menu taps go through onTouch and dispatchAction to handleAction, which opens
 * dialogs or sends actions. fabAnimator is created in onActivityCreated, so selection changes,
 * cancels and dismissals need that step to have run first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.app.NavigationTransition;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.midrive.tags.EditTagsActivity;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.ui.components.UploadStatusActivity;
import com.brirotix.ui.components.actions.ActionsDescriptor;

public abstract class BaseFolderFragment
				extends SelectableFragment<FolderItemsResult, MediaItem5>
				implements ViewActionCallback, IntCallback, FolderItemsLoader.FolderItemsHost, CellRenderer.SelectionListener {
    /**
     * Latest loader result; null until the first delivery, which isEmpty, selectAll,
     * getFolderName, getSelectedCount and restoreFocusedItem check for.
     */
    public FolderItemsResult state;
    /**
     * Changed only through setFolderType and returned by getSortOrder.
     */
    public int folderType;
    /**
     * Image preloader bound to the current list view; replaced in onViewCreated and completed
     * there and in onDestroy.
     */
    public ImagePreloader subscription;
    /**
     * The grid's cells: the folder's media items, checked as the selection follows them.
     */
    public final CellRenderer layoutSpec = new CellRenderer(this);

    /**
     * Set once in onCreate from the logged-out flag, so a later login or logout is not reflected
     * until the fragment is created again.
     */
    public boolean readOnly;

    public FabTransitionAnimator fabAnimator;

    /**
     * Id of an item to scroll to once it has loaded; Long.MIN_VALUE means nothing is pending.
     */
    public long pendingFocusId = Long.MIN_VALUE;

    @Override
    public void dispatchAction(int action) {
        handleAction(action);
    }

    @Override
    public void onSelectionChanged(boolean active) {
        fabAnimator.begin(active);
    }

    /**
     * Each view update retries the pending focus, so an id that arrived before its item loaded is
     * used once a later result contains it.
     */
    @Override
    public void updateViews() {
        super.updateViews();
        restoreFocusedItem();
    }

    @Override
    public PageTarget getPageTarget() {
        return PageTarget.deviceFolder();
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Does nothing unless active. When toggleSelection with IS_CLOUD_ONLY returns true, it shows
     * the delete actions plus an extra slot and stops the list from intercepting touches;
     * otherwise it deletes the selection at once.
     */
    public final void showActionsDialog() {
        if(!isActive())
            return;

        if(toggleSelection(MediaItem5.IS_CLOUD_ONLY)) {
			ActionsDescriptor deleteActions = DeleteActionsFactory.createDeleteActions();

			deleteActions.addSlot(com.brirotix.R.layout.act_unfavorite);

            ActionsDialog.builder()
						.setDescriptor(deleteActions)
						.setTitleResId(com.brirotix.R.string.edit_action_delete_from)
						.build()
						.show(getChildFragmentManager(), "ActionsDialog");
            getListView().requestDisallowInterceptTouchEvent(true);
        }
        else {
            deleteItems();
        }
    }

    /**
     * Maps menu ids to actions; ids not listed are ignored. The collection, delete and favorite
     * actions refuse guests: onCancel expands and onDismiss reveals the FAB, the login dialog
     * opens, and the action itself does not run.
     */
    public void handleAction(int action) {
        switch (action) {

			case com.brirotix.R.id.action_add_to_collection: {
				if (UserState.getInstance().isGuest()) {
					onCancel();
					onDismiss();
					LoginDialog.show(getFragmentManager());
					return;
				}
				addToCollection();
				break;
			}

			case com.brirotix.R.id.action_delete: {
				if (UserState.getInstance().isGuest()) {
					onCancel();
					onDismiss();
					LoginDialog.show(getFragmentManager());
					return;
				}
				deleteItems();
				break;
			}

			case com.brirotix.R.id.action_favorite_add: {
				if (UserState.getInstance().isGuest()) {
					onCancel();
					onDismiss();
					LoginDialog.show(getFragmentManager());
					return;
				}
				setFavorite(true);
				break;
			}

			case com.brirotix.R.id.action_favorite_remove: {
				if (UserState.getInstance().isGuest()) {
					onCancel();
					onDismiss();
					LoginDialog.show(getFragmentManager());
					return;
				}
				setFavorite(false);
				break;
			}

            case com.brirotix.R.id.action_add_to_midrive: {

                // Here the guest check runs inside onGranted, so it happens only if and when
                // ActionTask calls it.
                ActionTask task = new ActionTask(getChildFragmentManager()) {
                    @Override
                    public void onGranted() {
                        if (UserState.getInstance().isGuest()) {
                            onCancel();
                            onDismiss();

                            LoginDialog.show(getFragmentManager());
                            return;
                        }
                        addToMidrive();
                    }
                };
                task.run();
                break;
            }

            case com.brirotix.R.id.action_add_to_live_wallpaper: {
                // Acts only in selection mode, since it uses the selected ids; it also sends a
                // wallpaper event and calls setDraggable(false) like the other selection actions.
                if (isSelectionMode()) {
					new DialogBuilder().create().setType(2).setIds(this.getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN)).setEnabled(true).start(getContext());
                    MediaActionEvents.setAsWallpaper().proceed(PageTarget.deviceFolder()).send();
                    setDraggable(false);
                }
                break;
            }

            case com.brirotix.R.id.action_export: {
                exportFiles();
                break;
            }

            case com.brirotix.R.id.action_make_invisibility: {
                makeInvisible();
                break;
            }

            case com.brirotix.R.id.action_make_visibility: {
                makeVisible();
                break;
            }

            case com.brirotix.R.id.action_remove_folder: {
                removeFolder();
                break;
            }

            case com.brirotix.R.id.action_save_on_device: {
                saveOnDevice();
                break;
            }

            case com.brirotix.R.id.action_manage_tags: {
                manageTags();
                break;
            }

            case com.brirotix.R.id.action_protect: {
                // protectItems also returns early when the fragment is not active.
                protectItems(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN));
                break;
            }

            case com.brirotix.R.id.action_start_auto_upload:
                // Auto-upload works on the whole folder, using the folder id argument and the name
                // from state.
                startAutoUpload(getFolderId(), getFolderName());
                break;

            case com.brirotix.R.id.action_stop_auto_upload:
                stopAutoUpload(getFolderId(), getFolderName());
                break;

			case com.brirotix.R.id.action_save_files:
				// Unlike saveOnDevice, this downloads only the selected items.
				DownloadToDeviceDialog.show("TAG_DOWNLOAD_TO_DEVICE_DIALOG", getChildFragmentManager(), new DownloadArgs().setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN)));
				break;
        }
    }

    /**
     * A missing key reads as getLong's default of 0; restoreFocusedItem then looks the id up on
     * the next view update.
     */
    @Override
    public void onResultReceived(int requestCode, Bundle data) {
        super.onResultReceived(requestCode, data);
        if (requestCode == com.brirotix.R.id.message_focus_media_item) {
            this.pendingFocusId = data.getLong("FOCUS_MEDIA_ITEM_ID");
        }
    }

    /**
     * Tracks the event, then sends a visibility toggle scoped to this folder's id; makeVisible
     * does the same with false.
     */
    public void makeInvisible() {
        FolderAnalytics.trackHide();
        CollectionToggleAction action = new CollectionToggleAction().setInvisible(true);
        action.setDeviceFolderIds(getFolderId());
        action.send(getActivity());
    }

    public void makeVisible() {
        FolderAnalytics.trackShow();
        CollectionToggleAction action = new CollectionToggleAction().setInvisible(false);
        action.setDeviceFolderIds(getFolderId());
        action.send(getActivity());
    }

    /**
     * Both collection actions take the selected ids mapped through REMOTE_ID_OR_MIN and call
     * setDraggable(false) after launching.
     */
    public final void addToCollection() {

		AddToCollectionBuilder builder = new AddToCollectionBuilder();

		builder.setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN)).setFromScreen(PageTarget.deviceFolder()).addFromActivity(getActivity(), getChildFragmentManager());

		setDraggable(false);
    }

    public final void addToMidrive() {

        new AddToCollectionDialog()
                        .setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                        .setFromScreen(PageTarget.deviceFolder())
                        .show(getActivity(), getChildFragmentManager());

        setDraggable(false);
    }

    /**
     * noCloud ends true only if every item passes hasFlags(0, 1), noLocal only if none does; an
     * empty folder leaves both true and takes the first branch. Example: two items, one passing
     * and one not, make both false, so a logged-in user gets DeleteItemsDialog with neither copy
     * flag set here.
     */
    public void removeFolder() {
        boolean noLocal = true;
        boolean noCloud = true;
        for (MediaItem5 item : state.items) {
            if (!item.hasFlags(0, 1)) {
                noCloud = false;
            }
            if (item.hasFlags(0, 1)) {
                noLocal = false;
            }

        }
        UpdateDeleteMediaAction action = new UpdateDeleteMediaAction();
        action.setFolderId(getFolderId());
        action.setSkipNotification(false);
        action.setFolderName(getFolderName());
        if (noCloud) {
            action.setDeleteCloudCopy(true);
            action.setDeleteLocalCopy(true);
            PermanentDeleteDialog.show("TAG_DELETE_FROM_CLOUD_DIALOG", getChildFragmentManager(), action, NavigationTransition.ofNone());
        } else if (noLocal || UserState.getInstance().getFlags().isLoggedOut()) {
            action.setDeleteCloudCopy(true);
            action.setDeleteLocalCopy(true);
            DeleteFromDeviceDialog.showDialog("TAG_DELETE_FROM_DEVICE_DIALOG", getChildFragmentManager(), action);
        } else {
            DeleteItemsDialog.show("TAG_DELETE_FOLDER_DIALOG", getChildFragmentManager(), action);
        }
    }

    /**
     * Downloads every loaded item, not just the selection, and reads state without a null check,
     * so a result must have arrived.
     */
    public void saveOnDevice() {
        int count = state.items.size();
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = MediaItem5.REMOTE_ID_OR_MIN.apply(state.items.get(i));
        }
        DownloadArgs arg = new DownloadArgs();
        arg.setMediaItemIds(ids);
        DownloadToDeviceDialog.show("TAG_DOWNLOAD_TO_DEVICE_DIALOG", getChildFragmentManager(), arg);
    }

    public final void openViewer(MediaItem5 item) {
        MediaViewerActivity.createFragmentHelper(this)
                        .setContainerAndItem(getFolderId(), item.getId())
                        .startForResult(10007);
    }

    /**
     * Export takes the items from getItems2 rather than mapping selected ids as the other actions
     * do.
     */
    public final void exportFiles() {

		MediaActionArgs args = MediaActionArgs.forItems(getItems2())
						.setFromScreen(PageTarget.deviceFolder());

		args.showDialog(getChildFragmentManager());

		setDraggable(false);
    }

    public void startAutoUpload(long folderId, String folderName) {
        DeviceFolderUploadDialog
                        .newInstance(folderId, folderName)
                        .show(getChildFragmentManager(), "TAG_START_UPLOADING_DIALOG");
    }

    public void stopAutoUpload(long folderId, String folderName) {
        StopUploadingDialog
                        .newInstance(folderId, folderName)
                        .show(getChildFragmentManager(), "TAG_STOP_UPLOADING_DIALOG");
    }

    public final void manageTags() {

		MediaActionBuilder b = new MediaActionBuilder()
					.setMediaItemIds(this.getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
					.setFromScreen(PageTarget.deviceFolder());

        EditTagsActivity.startFromFragment(this, b);

		setDraggable(false);
    }

    @Override
    public void onCancel() {
        this.fabAnimator.expand();
    }

    /**
     * ids is final so the deferred onGranted can use it; guests get the login dialog instead of
     * the protect dialog, and unlike handleAction the FAB is left alone.
     */
    public final void protectItems(final long[] ids) {
        if (!isActive())
            return;
        ActionTask task = new ActionTask(this.getChildFragmentManager()) {
            @Override
            public void onGranted() {
                if (UserState.getInstance().isGuest()) {
                    LoginDialog.show(getFragmentManager());
                    return;
                }

                ProtectItemsDialog.show(getChildFragmentManager(),
                                new ProtectMediaItemsParams.Builder()
                                                .setMediaIds(ids)
                                                .build());
            }
        };
        task.run();
    }

    /**
     * Works only when the host activity is an UploadStatusActivity whose getService returns
     * non-null; otherwise nothing happens.
     */
    public void showDetails() {
        CloudSyncState upload = getActivity() instanceof UploadStatusActivity ? ((UploadStatusActivity) getActivity()).getService() : null;
        if (upload!=null) {
        	UploadDialogs.show(upload.getState(), getChildFragmentManager());
        }
    }

    /**
     * Ignored unless resumed. In selection mode the click goes to isItemSelected, and selection
     * mode is checked again afterwards, so the viewer opens only if that call ended selection mode
     * or it was never on.
     */
    public void onItemClicked(MediaItem5 item) {
        if(!isResumed())
            return;
        if(isSelectionMode()) isItemSelected(item.getId(), item);
        if(isSelectionMode()) {
            return;                                                    // if there are selected items
        }
        openViewer(item);
    }

    @Override
    public void onItemClick(MediaItem5 item) {
        onItemClicked(item);
    }

    /**
     * A long press on a cell starts selection mode with that item selected.
     */
    @Override
    public void onItemLongPress(MediaItem5 item, float x, float y) {
        if (isResumed() && item != null && !isSelectionMode()) {
            clearSelection();
            setDraggable(true);
            setItemSelected(item.getId(), item, true);
        }
    }

    /**
     * Every item of a device folder can be selected.
     */
    @Override
    public boolean isSelectable(MediaItem5 item) {
        return true;
    }

    /**
     * Every value callback, whatever its id, calls setDraggable(false).
     */
    @Override
    public void onValue(int id) {
        setDraggable(false);
    }

    /**
     * Asks for both the cloud and local copy of each selected item to be deleted; confirmAndDelete
     * gets this fragment as its host.
     */
    public final void deleteItems() {

        new UpdateDeleteMediaAction()
						.setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                        .setDeleteCloudCopy(true)
                        .setDeleteLocalCopy(true)
                        .setFromScreen(PageTarget.deviceFolder())
                        .confirmAndDelete(this);
    }

    /**
     * The sentinel is cleared only once the item is found, so an id whose item has not loaded
     * stays pending; the scroll request receives isResumed().
     */
    public final void restoreFocusedItem() {
        if(pendingFocusId!= Long.MIN_VALUE) {
            MediaItem5 item = state != null ? state.items.getById(pendingFocusId) : null;
            if(item!=null) {
                getListView().requestScrollToItem(layoutSpec, item, isResumed());
                pendingFocusId = Long.MIN_VALUE;
            }
        }
    }

    public final void setFavorite(boolean favorite) {

		new FavoriteMediaArgs().setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                        .setFavorite(favorite)
                        .setFromScreen(PageTarget.deviceFolder())
                        .startFavoriteAction(getActivity());

		setDraggable(false);
    }

    /**
     * Backs out, or leaves selection mode, when the fragment is active and the loaded folder is
     * empty.
     */
    public void onEmptyResult() {
        if(!isActive())
            return;
        if (isEmpty()) {
            handleBackPress();
        }
    }

    /**
     * The view id is read before the lambda so the deferred dispatch uses the tapped view's id;
     * when inactive it returns false and shows nothing.
     */
    @Override
    public final boolean onTouch(View v) {
        if (!isActive())
            return false;

        Dismissible task =  ActionsDialog.findHost(getChildFragmentManager());
        int id = v.getId();
        task.show(v, () -> dispatchAction(id));
        return true;
    }

    /**
     * Creates fabAnimator, which the selection and dialog callbacks dereference, then starts
     * loading.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.fabAnimator = new FabTransitionAnimator(getActivity());
        FolderItemsLoader.initLoader(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readOnly = UserState.getInstance().getFlags().isLoggedOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.brirotix.R.layout.device_folders_items, container, false);
    }

    /**
     * In selection mode back only calls setDraggable(false) and returns true; handleBackPress does
     * the same for the empty-folder and missing-permission cases.
     */
    @Override
    public boolean onBackPressed() {
        if(isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        return super.onBackPressed();
    }

    public boolean handleBackPress() {
        if(isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Each pause sends the device-folder route held by the screen session.
     */
    @Override
    public void onPause() {
        super.onPause();
        // is it right place to call reset?
        final ActionRequest callback = (ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.deviceFolder());
        callback.send();
    }

    @Override
    public void onDismiss() {
        this.fabAnimator.reveal();
    }

    /**
     * Without storage permission the fragment backs out each time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!PermissionUtils.hasStoragePermission(getContext())) {
            handleBackPress();
        }
    }

    /**
     * Reads the localFolderId argument; Long.MIN_VALUE when none was supplied.
     */
    @Override
    public final long getFolderId() {
        return getLongArgument("localFolderId", Long.MIN_VALUE);
    }

    /**
     * The folder name is carried in the result's errorMessage field; null before the first result.
     */
    public String getFolderName() {
        return state != null ? state.errorMessage : null;
    }

    @Override
    public void selectAll() {
        if (state != null) selectItems(state.items.getList(), MediaItem5.ID_FUNCTION);
    }

    /**
     * A repeated value does nothing; otherwise the loader restarts, but only if the fragment is
     * added.
     */
    public void setFolderType(int folderType) {
        if (this.folderType == folderType) return;
        this.folderType = folderType;

        if (isAdded()) FolderItemsLoader.restartLoader(this);
    }

    /**
     * Counts all loaded items, not the selected ones; 0 before the first result.
     */
    @Override
    public int getSelectedCount() {
        FolderItemsResult state = this.state;
        if (state != null) return state.items.size();
        return 0;
    }

    @Override
    public final int getSortOrder() {
        return this.folderType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) subscription.complete();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    public boolean showsHeader() {
        return false;
    }

    /**
     * A recreated view gets a fresh preloader, and the one bound to the old list view is completed
     * first; setFillExtra receives 300 dp converted to pixels.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (subscription != null) subscription.complete();
        subscription = ImagePreloader.createForListView(getListView());
        getListView().setFillExtra(Utilities.dpToPx(view.getResources(), 300.0F), false);
    }

    /**
     * Stores the result first so the calls below and later getters read it, restores the selection
     * against the new index before the data is added, and ends with the empty check, which may
     * leave the screen.
     */
    @Override
    public void deliverResult(FolderItemsResult state) {
        this.state = state;

        restoreSelection(state.items.getIndex());

        addData(state);
        notifyDataChanged();

        invalidateViews();
        // The title is the folder's name, which comes with the result.
        updateActionBar();

        if (state.items.size() == 0) onEmptyResult();
    }

    /**
     * False while nothing has loaded, so an unloaded folder never counts as empty.
     */
    @Override
    public boolean isEmpty() {
        return state != null && state.items.size() == 0;
    }
}
