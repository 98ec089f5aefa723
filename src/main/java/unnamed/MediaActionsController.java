/*
 * Runs selection mode for a list of MediaItem5 entries: a bottom edit bar inflated on first use, a
 * toolbar "more" button, and ActionsDialog menus whose slots depend on the selection, the device
 * type, online state and cloud availability. refreshActions keeps the bar, the toolbar layout and
 * the buttons' enabled and alpha states in step with the selection. Edit bar buttons call private
 * click handlers directly; choices made in a dialog come back through onTouch, with this
 * controller as listener. Guests are sent to LoginDialog before favorite, collection, MiDrive,
 * upload, delete and protect actions.
 */
package unnamed;

import android.view.View;
import android.view.ViewStub;

import com.brirotix.R;
import com.brirotix.midrive.tags.EditTagsActivity;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.ui.components.actions.ActionsDescriptor;

public class MediaActionsController extends SelectionBase implements
    ViewActionCallback {

  public FabTransitionAnimator selectionBar;
  /**
   * The five edit bar views below are null until inflateEditBar binds them, and only deleteButton
   * is null-checked after binding.
   */
  public View addButton;
  public View protectButton;
  public View uploadButton;
  public View deleteButton;
  /**
   * Clicking it opens showMoreDialog; it is hidden when the selection changes and shown again when
   * a dialog is dismissed or cancelled.
   */
  public ActionBarButton moreButtonModel = new ActionBarButton(R.layout.action_more,
      v -> onMoreClick(v));
  /**
   * Null until the first refreshActions in edit mode inflates the stub; refreshActions uses this
   * null as its "not yet inflated" test.
   */
  public View editBar;
  public View shareButton;
  public ViewStub editBarStub;
  public SelectionActionBar customLayout;
  public final UserState userSession = UserState.getInstance();
  /**
   * An availability of exactly 1 shows the protect button and adds the tags, protect and short
   * add-to-MiDrive slots.
   */
  public final CloudAvailabilityChecker mediaSettings;

  public MediaActionsController(SelectableList<MediaItem5> impl) {
    super(impl);

    mediaSettings = ServiceLocator
        .from(impl.getContext())
        .getCloudAvailabilityChecker();

    selectionBar = new FabTransitionAnimator(getActivity());
    editBarStub = (ViewStub) AppViewUtils
        .findChildView(impl.getView(), R.id.bottom_edit_bar);
    editBar = null;
  }

  /**
   * Builds the "more" menu as a three-column grid that starts at column 2, row 0 on tablets and at
   * column 1, row 1 otherwise. Slots go in this order: share, save, MiDrive when online,
   * collection, live wallpaper, favorite or unfavorite, tags and protect when availability is 1,
   * then delete. Example: an offline phone with availability 0 and no match for IS_UNSYNCED_LOCAL
   * or IS_TYPE_ONE gets share, collection, one favorite slot and delete.
   */
  public ActionsDescriptor buildMoreActionsDescriptor() {
    boolean isTablet = Utilities.isTablet(getHost());
    ActionsDescriptor descriptor = new ActionsDescriptor(3, isTablet);
    if (isTablet) {
      descriptor.setStartColumn(2);
      descriptor.setStartRow(0);
    } else {
      descriptor.setStartColumn(1);
      descriptor.setStartRow(1);
    }
    descriptor.addSlot(R.layout.act_share_short);
    if (canSelect(MediaItem5.IS_UNSYNCED_LOCAL)) {
      // When indexOf returns exactly 1 the singular save layout is used; any other result picks
      // the plural one.
      int layout = indexOf(MediaItem5.IS_UNSYNCED_LOCAL) == 1
          ? R.layout.act_save_file : R.layout.act_save_files;
      descriptor.addSlot(layout);
    }
    boolean isOnline = ((ApiClient) ApiProvider
        .getApi())
        .isOnline();
    if (isOnline) {
      descriptor.addSlot(R.layout.act_add_to_midrive);
    }
    descriptor.addSlot(R.layout.act_add_to_collection);
    if (NotificationChecker.isSupported(getActivity()) && canSelect(MediaItem5.IS_TYPE_ONE)) {
      descriptor.addSlot(R.layout.act_add_to_live_wallpaper);
    }
    if (canSelect(MediaItem5.IS_NOT_CLOUD_ONLY)) {
      descriptor.addSlot(R.layout.act_favorite);
    } else {
      descriptor.addSlot(R.layout.act_unfavorite);
    }
    if (mediaSettings.getAvailability() == 1) {
      descriptor.addSlot(R.layout.act_manage_tags);
      descriptor.addSlot(R.layout.act_protect);
    }
    descriptor.addSlot(R.layout.act_delete);
    return descriptor;
  }

  /**
   * Builds the "add to" grid, starting at column 0, row 0, with three columns when
   * isSelected(IS_CLOUD_ONLY) holds and two otherwise; the collection slot is always present.
   */
  public final ActionsDescriptor buildSelectionActionsDescriptor() {
    boolean allSharableNodeSelected = isSelected(MediaItem5.IS_CLOUD_ONLY);
    ActionsDescriptor descriptor = new ActionsDescriptor(
        allSharableNodeSelected ? 3 : 2, false);
    descriptor.setStartColumn(0);
    descriptor.setStartRow(0);
    if (mediaSettings.getAvailability() == 1) {
      descriptor.addSlot(R.layout.act_add_to_midrive_short);
    }
    descriptor.addSlot(R.layout.act_add_to_collection_short);
    // The favorite and live wallpaper slots need at least one checked item, and favorite is also
    // left out when the IS_CLOUD_ONLY test holds.
    boolean selected = getSelectionCount() > 0;
    if (selected && !allSharableNodeSelected) {
      descriptor.addSlot(R.layout.act_favorite_short);
    }
    if (selected && canSelect(MediaItem5.IS_TYPE_ONE) &&
        NotificationChecker.isSupported(getActivity())) {
      descriptor.addSlot(R.layout.act_add_to_live_wallpaper_short);
    }
    return descriptor;
  }

  public ActionBarButton getMoreButton() {
    return moreButtonModel;
  }

  /**
   * Shows the "add to" dialog, blocks touch interception while it is open and leaves multi-select
   * mode; the chosen slot comes back through onTouch.
   */
  private void onAddClick(View view) {
    if (!isActive()) {
      return;
    }
    ActionsDescriptor actions = buildSelectionActionsDescriptor();
    ActionsDialog dialog = ActionsDialog
        .builder()
        .setDescriptor(actions)
        .setTitleResId(R.string.edit_action_add_to)
        .build();
    dialog.setListener(this);
    dialog.show(getFragmentManager(), "ActionsDialog");
    setDisallowIntercept(true);
    setMultiSelect(false);
  }

  /**
   * This handler has no isActive check of its own; protectSelected makes that check.
   */
  private void onProtectClick(View view) {
    protectSelected(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN));
  }

  /**
   * When an IS_CLOUD_ONLY item can be selected, the user chooses from a delete dialog built by
   * DeleteActionsFactory plus an unfavorite slot. Otherwise both the cloud and local copies are
   * deleted after confirmation, the same path deleteItems takes.
   */
  private void onDeleteClick(View view) {
    if (!isActive()) {
      return;
    }

    if (UserState.getInstance().isGuest()) {
      LoginDialog.show(getFragmentManager());
      return;
    }
    boolean showCloudDeleteOptions = canSelect(MediaItem5.IS_CLOUD_ONLY);
    if (showCloudDeleteOptions) {
      ActionsDescriptor deleteActions = DeleteActionsFactory.createDeleteActions();
      deleteActions.addSlot(R.layout.act_unfavorite);
      ActionsDialog dialog = ActionsDialog
          .builder()
          .setDescriptor(deleteActions)
          .setTitleResId(R.string.edit_action_delete_from)
          .build();
      dialog.setListener(this);
      dialog.show(getFragmentManager(), "ActionsDialog");
      setDisallowIntercept(true);
    } else {
      new UpdateDeleteMediaAction()
          .setMediaItemIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN))
          .setDeleteCloudCopy(true)
          .setDeleteLocalCopy(true)
          .setFromScreen(getScreen())
          .confirmAndDelete(getSelectionState());
      setMultiSelect(false);
    }
  }

  /**
   * Uploads the checked ids unless the controller is inactive or the user is a guest, then leaves
   * multi-select mode.
   */
  private void onUploadClick(View view) {
    if (!isActive()) {
      return;
    }
    if (UserState.getInstance().isGuest()) {
      LoginDialog.show(getFragmentManager());
      return;
    }
    new UploadActionBuilder()
        .setMediaItemIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN))
        .start(getActivity());
    setMultiSelect(false);
  }

  /**
   * Shows the share dialog for the selected items; exportItems opens the same dialog from the more
   * menu and relies on onTouch to end multi-select.
   */
  private void onShareClick(View view) {
    if (!isActive()) {
      return;
    }
    MediaActionArgs
        .forItems(getItems())
        .setFromScreen(getScreen())
        .showDialog(getFragmentManager());
    setMultiSelect(false);
  }

  private void onMoreClick(View view) {
    showMoreDialog();
  }

  private void addToFavorites() {
    setFavorite(true, getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN));
  }

  private void addToCollection() {
    new AddToCollectionBuilder()
        .setMediaItemIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN))
        .setFromScreen(getScreen())
        .addFromActivity(getActivity(), getFragmentManager());
  }

  private void removeFromFavorites() {
    setFavorite(false, getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN));
  }

  private void addToLiveWallpaper() {
    new DialogBuilder()
        .create()
        .setType(2)
        .setIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN))
        .setEnabled(true)
        .start(getActivity());
    ((ActionRequest) MediaActionEvents
        .setAsWallpaper()
        .proceed(getScreen()))
        .send();
  }

  private void protectItems() {
    protectSelected(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN));
  }

  /**
   * Reached from the dialog's delete slot; unlike onDeleteClick it skips the cloud-only choice and
   * the guest check, because onTouch has already made that check.
   */
  private void deleteItems() {
    new UpdateDeleteMediaAction()
        .setMediaItemIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN))
        .setDeleteCloudCopy(true)
        .setDeleteLocalCopy(true)
        .setFromScreen(getScreen())
        .confirmAndDelete(getSelectionState());
    setMultiSelect(false);
  }

  private void exportItems() {
    MediaActionArgs
        .forItems(getItems())
        .setFromScreen(getScreen())
        .showDialog(getFragmentManager());
  }

  private void saveFiles() {
    DownloadToDeviceDialog.show("TAG_DOWNLOAD_TO_DEVICE_DIALOG", getFragmentManager(),
        new DownloadArgs().setMediaItemIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN)));
  }

  private void manageTags() {
    EditTagsActivity.start(getActivity(),
        new MediaActionBuilder()
            .setMediaItemIds(getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN))
            .setFromScreen(getScreen()));
  }

  /**
   * Both favorite handlers call this with their checked ids; it does nothing when inactive and
   * ends multi-select after starting the action.
   */
  public final void setFavorite(boolean isChecked, long[] ids) {
    if (!isActive()) {
      return;
    }

    new FavoriteMediaArgs()
        .setMediaItemIds(ids)
        .setFavorite(isChecked)
        .setFromScreen(getScreen())
        .startFavoriteAction(getContext());
    setMultiSelect(false);
  }

  @Override
  public void onSelectionChanged(boolean empty) {
    selectionBar.begin(empty);
    moreButtonModel.setVisibleState(false);
  }

  @Override
  public void onDismiss() {
    selectionBar.reveal();
    moreButtonModel.setVisibleState(true);
  }

  /**
   * Also called from onTouch when a guest is turned away or MiDrive access is denied, which
   * restores the bar and the more button.
   */
  @Override
  public void onCancel() {
    selectionBar.expand();
    moreButtonModel.setVisibleState(true);
  }

  /**
   * Listener callback for every ActionsDialog this controller opens; it maps the tapped slot's id
   * to a handler and passes it to the dialog host's show. Returns false only when inactive; in
   * every other case, including unknown ids and guests who are turned away, it ends multi-select
   * and returns true.
   */
  @Override
  public boolean onTouch(View view) {
    if (!isActive()) {
      return false;
    }

    Dismissible dismissible = ActionsDialog.findHost(getFragmentManager());
    switch (view.getId()) {
      case R.id.action_save_files:
        dismissible.show(view, this::saveFiles);
        break;
      // This guest branch and the ones below dismiss the dialog, restore the bar through onCancel
      // and show the login dialog instead of running the action.
      case R.id.action_favorite_add:
        if (UserState
            .getInstance()
            .isGuest()) {
          dismissible.dismiss();
          onCancel();
          LoginDialog.show(getFragmentManager());
          break;
        }
        dismissible.show(view, this::addToFavorites);
        break;
      case R.id.action_favorite_remove:
        if (UserState
            .getInstance()
            .isGuest()) {
          dismissible.dismiss();
          onCancel();
          LoginDialog.show(getFragmentManager());
          break;
        }
        dismissible.show(view, this::removeFromFavorites);
        break;
      case R.id.action_add_to_collection:
        if (UserState
            .getInstance()
            .isGuest()) {
          dismissible.dismiss();
          onCancel();
          LoginDialog.show(getFragmentManager());
          break;
        }
        dismissible.show(view, this::addToCollection);
        break;
      case R.id.action_add_to_live_wallpaper:
        dismissible.show(view, this::addToLiveWallpaper);
        break;
      case R.id.action_manage_tags:
        dismissible.show(view, this::manageTags);
        break;
      case R.id.action_add_to_midrive:
        if (UserState
            .getInstance()
            .isGuest()) {
          dismissible.dismiss();
          onCancel();
          LoginDialog.show(getFragmentManager());
          break;
        }
        // MiDrive goes through an ActionTask: on denial the dialog is dismissed and the bar
        // restored; on grant the host runs addToMiDrive, which opens AddToCollectionDialog.
        new ActionTask(getFragmentManager()) {
          @Override
          public void onDenied() {
            dismissible.dismiss();
            MediaActionsController.this.onCancel();
          }

          @Override
          public void onGranted() {
            dismissible.show(view, () -> addToMiDrive());
          }

          private void addToMiDrive() {
            new AddToCollectionDialog()
                .setMediaItemIds(MediaActionsController.this.getCheckedIds(MediaItem5.REMOTE_ID_OR_MIN))
                .setFromScreen(MediaActionsController.this.getScreen())
                .show(MediaActionsController.this.getContext(),
                    MediaActionsController.this.getFragmentManager());
          }
        }.run();
        break;
      case R.id.action_export:
        dismissible.show(view, this::exportItems);
        break;
      case R.id.action_delete:
        if (UserState
            .getInstance()
            .isGuest()) {
          dismissible.dismiss();
          onCancel();
          LoginDialog.show(getFragmentManager());
          break;
        }
        dismissible.show(view, this::deleteItems);
        break;
      case R.id.action_protect:
        dismissible.show(view, this::protectItems);
        break;
    }

    setMultiSelect(false);

    return true;
  }

  /**
   * Opens nothing when inactive or when getSize() is 0, which matches refreshActions disabling the
   * more button when the size is zero.
   */
  public void showMoreDialog() {
    if (!isActive() || getSize() == 0) {
      return;
    }
    ActionsDialog dialog = ActionsDialog
        .builder()
        .setDescriptor(buildMoreActionsDescriptor())
        .setWithMoreButton(true)
        .build();
    dialog.setListener(this);
    dialog.show(getFragmentManager(), "ActionsDialog");
    setDisallowIntercept(true);
  }

  /**
   * Order matters: the base refresh runs first, the edit bar is inflated on the first pass in edit
   * mode, and the toolbar gets the reused custom layout with the spinner counts. Button state is
   * changed only after the early returns, because the button fields stay null until inflation.
   */
  @Override
  public void refreshActions() {
    super.refreshActions();

    boolean isEdit = isEnabled();

    if (isEdit && editBar == null) {
      inflateEditBar();
    }

    if (isEdit) {
      ToolbarView toolbar = getToolbar();
      int size = getSize();
      if (customLayout == null) {
        customLayout = new SelectionActionBar(toolbar);
      }
      toolbar.setCustomLayout(customLayout);
      customLayout.setActionButtons(moreButtonModel);
      customLayout.setSpinnerSelection(size, getSelectionCount());
      moreButtonModel.setEnabledState(size > 0);
    }

    if (editBar != null) {
      editBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    } else {
      return;
    }
    if (!isEdit) {
      return;
    }
    // Upload is hidden while a login is pending, and protect is hidden unless availability is 1.
    uploadButton.setVisibility(userSession
        .getFlags()
        .isLoginPending() ? View.GONE : View.VISIBLE);
    protectButton.setVisibility(
        mediaSettings.getAvailability() == 1 ? View.VISIBLE
            : View.GONE);
    // Add, protect, delete, share and more are enabled by a nonzero getSize(), while upload needs
    // an item that matches IS_NOT_SYNCED; disabled buttons are drawn at 0.4 alpha.
    boolean isChecksEnabled = getSize() > 0;
    boolean isUploadEnabled = canSelect(MediaItem5.IS_NOT_SYNCED);
    addButton.setEnabled(isChecksEnabled);
    protectButton.setEnabled(isChecksEnabled);
    uploadButton.setEnabled(isUploadEnabled);
    if (deleteButton != null) {
      deleteButton.setEnabled(isChecksEnabled);
    }
    moreButtonModel.setEnabledState(isChecksEnabled);
    shareButton.setEnabled(isChecksEnabled);
    addButton.setAlpha(addButton.isEnabled() ? 1f : 0.4f);
    protectButton.setAlpha(protectButton.isEnabled() ? 1f : 0.4f);
    uploadButton.setAlpha(uploadButton.isEnabled() ? 1f : 0.4f);
    if (deleteButton != null) {
      deleteButton.setAlpha(deleteButton.isEnabled() ? 1f : 0.4f);
    }
    shareButton
        .setAlpha(shareButton.isEnabled() ? 1f : 0.4f);
  }

  /**
   * ViewStub.inflate works only once, so callers must keep the editBar == null guard; views are
   * bound before listeners are set because setClickListeners reads those fields.
   */
  public final void inflateEditBar() {
    editBar = editBarStub.inflate();
    bindEditBarViews(editBar);
    setClickListeners();
  }

  public void bindEditBarViews(View editBar) {
    addButton = AppViewUtils.findChildView(editBar, R.id.edit_action_add);
    protectButton = AppViewUtils.findChildView(editBar, R.id.edit_action_protect);
    uploadButton = AppViewUtils.findChildView(editBar, R.id.edit_action_upload);
    deleteButton = AppViewUtils.findChildView(editBar, R.id.edit_action_delete);
    shareButton = AppViewUtils.findChildView(editBar, R.id.edit_action_share);
  }

  /**
   * Only deleteButton is null-checked, so the other four views must exist in the inflated layout.
   */
  public void setClickListeners() {
    addButton.setOnClickListener(this::onAddClick);
    protectButton.setOnClickListener(this::onProtectClick);
    if (deleteButton != null) {
      deleteButton.setOnClickListener(this::onDeleteClick);
    }
    uploadButton.setOnClickListener(this::onUploadClick);
    shareButton.setOnClickListener(this::onShareClick);
  }

  /**
   * Runs an ActionTask; once access is granted, guests are sent to login and everyone else gets
   * ProtectItemsDialog with the given ids.
   */
  public final void protectSelected(final long[] array) {
    if (!isActive()) {
      return;
    }

    new ActionTask(getFragmentManager()) {
      @Override
      public void onGranted() {
        if (UserState
            .getInstance()
            .isGuest()) {
          LoginDialog.show(MediaActionsController.this.getFragmentManager());
          return;
        }
        ProtectItemsDialog.show(MediaActionsController.this.getFragmentManager(),
            new ProtectMediaItemsParams.Builder().setMediaIds(array).build());
      }
    }.run();
  }
}
