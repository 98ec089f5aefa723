/*
 * Shows device folders in a RecyclerView and rebuilds the adapter whenever the login-pending flag
 * or the cloud availability changes; other list changes are batched through a 500 ms delayed
 * submit. Cloud availability is observed between onStart and onStop, and each emitted value
 * switches the header and may force an adapter rebuild. A folder id that arrives in a focus
 * message is kept in focusFolderId until scrollToFocusedFolder finds that item.
 * availabilityChecker is set in onActivityCreated, and recyclerView and headerLayout in
 * onViewCreated, so updateAdapter and updateHeaderVisibility depend on those callbacks having run
 * first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.UploadStatusActivity;
import com.brirotix.util.text.Text;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceFoldersListFragment extends FileActionFragment {
  public final UserState preferences = UserState.getInstance();

  public final DisposableBag disposables = new DisposableBag();

  public RecyclerView recyclerView;

  public FolderListAdapter adapter;
  public View headerLayout;
  public View helpButton;

  public List<Object> pendingItems;
  public boolean submitPending;

  public CloudAvailabilityChecker availabilityChecker;

  /**
   * Long.MIN_VALUE means there is no folder to focus. scrollToFocusedFolder resets the field only
   * after the item is found, so the request stays pending until that folder is loaded.
   */
  public long focusFolderId = Long.MIN_VALUE;

  @Nullable
  public final CloudSyncState getStatusManager() {
    // Returns null when the host activity is anything other than an UploadStatusActivity.
    return getActivity() instanceof UploadStatusActivity
        ? ((UploadStatusActivity) getActivity()).getService()
        : null;
  }

  public abstract void openDeviceFolder(long id);

  public boolean isMenuEnabled() {
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    scrollToFocusedFolder();
  }

  @Override
  public int getPlaceholderFlags() {
    // The no-network placeholder (2048) wins over the empty placeholder (1024). The isAdded check
    // comes first because requireContext throws when the fragment is not attached.
    if (isAdded() && !Utilities.isNetworkAvailable(requireContext())) {
      return 2048;
    }
    if (!isLoading() && isEmpty()) {
      return 1024;
    }
    return 0;
  }

  @Override
  public void onPlaceholderVisibilityChanged(View emptyView, int emptyType, boolean show) {
    super.onPlaceholderVisibilityChanged(emptyView, emptyType, show);
    // The list is hidden only while the 2048 placeholder is shown, so rows never appear under it.
    // Other placeholder types leave the list's visibility as it is.
    if (emptyType == 2048) {
      recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onResultReceived(int messageId, Bundle params) {
    super.onResultReceived(messageId, params);
    if (messageId == R.id.message_focus_device_folder) {
      // Only the id is stored here. The scroll happens on the next updateViews or onResume.
      focusFolderId = params.getLong("focusDeviceFolderId");
    }
  }

  @Override
  public void updateViews() {
    updateAdapter(false);
    scrollToFocusedFolder();
  }

  public void dispatchItemClick(MediaContainer item) {
    // An item with flag 2 gets the delete-from-device dialog; any other item gets the download
    // dialog.
    if (item.hasFlag(2)) {
      showDeleteFromDeviceDialog(item);
    } else {
      showDownloadToDeviceDialog(item);
    }
  }

  public void toggleUploading(MediaContainer item) {
    if (item.hasFlag(32)) {
      StopUploadingDialog.newInstance(item.getId(),
          item.getTitle()).show(getChildFragmentManager(), "TAG_STOP_UPLOADING_DIALOG");
    } else {
      DeviceFolderUploadDialog.newInstance(item.getId(),
          item.getTitle()).show(getChildFragmentManager(), "TAG_START_UPLOADING_DIALOG");
    }
  }

  public void setFolderVisibility(MediaContainer item) {
    // The action carries the opposite of the item's current visibility. Type 2 items are addressed
    // by collection id, all others by device folder id.
    CollectionToggleAction action = new CollectionToggleAction().setInvisible(!item.isInvisible());
    if (item.getType() == 2) {
      action.setCollectionIds(item.getId());
    } else {
      action.setDeviceFolderIds(item.getId());
    }

    // Making an item visible is tracked and sent at once. Hiding it goes through a confirmation
    // dialog that is given the prepared action.
    if (item.isInvisible()) {
      FolderAnalytics.trackShow();
      action.send(getActivity());
    } else {
      MakeInvisibleDialog.newInstance(action).show(getChildFragmentManager(), "TAG_MAKE_INVISIBLE_DIALOG");
    }
  }

  public final void updateHeaderVisibility(Integer message) {
    // Availability 0 hides the header. updateAdapter reads the same value as "no cloud service",
    // so a mismatch with the adapter's flag forces a rebuild first.
    boolean needHide = message == 0;

    if (adapter != null && adapter.isNoCloud() != needHide) {
      updateAdapter(true);
    }
    headerLayout.setVisibility(needHide ? View.GONE : View.VISIBLE);
  }

  public void onFolderSelected(MediaContainer item) {
    if (isActive()) {
      Context context = getContext();

      openDeviceFolder(item.getId());

      new NewDeviceFolderAction().setDeviceFolderIds(item.getId()).execute(context);
    }
  }

  private void onHintButtonClick(View view) {
    showDeviceFolderHintDialog();
  }

  public void showDeviceFolderHintDialog() {
    MiDriveAnalytics.logDeviceFolderHintShown();
    UploadTipDialog dialog = UploadTipDialog.builder()
        .message(Text.ofResource(R.string.device_folders_list_tip_brirotix))
        .primaryText(R.string.tip_drive_feature_dialog_ok)
        .mode(2)
        .build();

    dialog.setAnchor(helpButton);
    dialog.show(getChildFragmentManager(), "TAG_DEVICE_FOLDER_HINT_DIALOG");
  }

  @Override
  public boolean onMenuItemSelected(int id) {
    // Scroll-to-top is handled and consumed here; every other id goes to the parent.
    if (id == R.id.action_bar_scroll_to_top) {
      recyclerView.smoothScrollToPosition(0);
      return true;
    }
    return super.onMenuItemSelected(id);
  }

  public final void scrollToFocusedFolder() {
    if (focusFolderId != Long.MIN_VALUE) {
      MediaContainer item = getItem(focusFolderId);
      if (item != null) {
        int position = adapter.indexOfItem(item);

        // The position is negative when the item is not yet in the adapter, for example while a
        // batch is still pending. The focus request is cleared even in that case.
        if (position >= 0) {
          recyclerView.scrollToPosition(position);
        }
        focusFolderId = Long.MIN_VALUE;
      }
    }
  }

  public final void updateAdapter(boolean forseRefresh) {
    boolean localOnly = preferences.getSettings().isLoginPending();
    boolean noCloudService = availabilityChecker.getAvailability() == 0;

    // A change to either flag needs a new adapter. The new adapter starts empty, so the refresh is
    // forced.
    if (adapter == null
        || adapter.isLocalOnly() != localOnly
        || adapter.isNoCloud() != noCloudService) {

      adapter = new FolderListAdapter(this, localOnly, noCloudService);
      recyclerView.setAdapter(adapter);
      forseRefresh = true;
    }

    List<Object> list = new ArrayList<>();
    // While loading, an empty list is submitted.
    if (!isLoading()) {
      for (MediaContainer item : getState().folders) {
        list.add(item);
      }
    }

    // A forced refresh applies the list at once and drops any pending batch, so a later delayed
    // submit cannot replace it with older data.
    if (forseRefresh) {
      pendingItems = null;
      adapter.setItems(list);
    } else {
      // A new list replaces the pending one, so the delayed submit applies whatever list is
      // pending when it runs. A post is scheduled only while submitPending is false.
      pendingItems = list;
      if (!submitPending) {
        MainThreadScheduler.getInstance()
            .postDelayed(this::submitPendingItems, 500);
      }
    }
  }

  private void submitPendingItems() {
    // A null pendingItems means a forced refresh has already applied the data since this submit
    // was scheduled.
    submitPending = false;
    if (pendingItems != null) {
      adapter.setItems(pendingItems);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    availabilityChecker = getAppComponent().getCloudAvailabilityChecker();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.device_folders_list, container, false);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Values arrive on the main thread because the handler touches views. The subscription is
    // disposed in onStop through clear.
    disposables.add(availabilityChecker.observeAvailability()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::updateHeaderVisibility));
  }

  @Override
  public void onStop() {
    super.onStop();
    disposables.clear();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = (RecyclerView) AppViewUtils.findChildView(view, R.id.recycler_view);

    LinearLayoutManager llm = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL,
        false);

    recyclerView.setLayoutManager(llm);
    // Allows up to 8 recycled views of view type 0.
    recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 8);

    ScrollVisibilityListener.attach(this, recyclerView);

    headerLayout = AppViewUtils.findChildView(view, R.id.header_layout);
    // The header stays hidden until the first availability value arrives.
    headerLayout.setVisibility(View.GONE);
    helpButton = AppViewUtils.findChildView(headerLayout, R.id.header_question_mark_button);
    helpButton.setOnClickListener(this::onHintButtonClick);
  }

  /**
   * On pause, sends the route request for the device folders page taken from the screen session.
   */
  @Override
  public void onPause() {
    super.onPause();
    ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.deviceFolders())).send();
  }
}
