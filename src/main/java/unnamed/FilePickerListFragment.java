/*
 * Builds the upload-source picker list. A sources loader started in onActivityCreated delivers an
 * UploadSelectionState to onSourcesLoaded, which stores it in model and passes it to addData. The
 * data source set in onViewCreated then filters the state's three container lists and places rows
 * top to bottom on a canvas, tracking a running pixel offset. The "mode" and "type_filter"
 * arguments decide which sections appear, how many device folders are shown and which ids are
 * excluded. Taps route through onItemSelected or open the Facebook, Dropbox or Google Photos
 * import, and the two reveal flags survive recreation through the saved instance state.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.app.AppActivity;
import com.brirotix.picker.facebook.FacebookImportActivity;
import com.brirotix.picker.googlephotos.view.GooglePhotosImportActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilePickerListFragment extends LoadMoreListFragment<UploadSelectionState> implements
	MediaPickerSourcesLoader.MediaPickerHost, MoreItemListener
{
	/**
	 * Last state delivered by the loader, or null until onSourcesLoaded runs; the reveal setters
	 * and onPullRefresh pass it back to addData to re-run the layout.
	 */
	public UploadSelectionState model;
	/**
	 * Written on every bind and read by getPlaceholderFlags, so it reflects the most recently
	 * bound data.
	 */
	public boolean hasItems;
	/**
	 * When true, the device folder section is not cut down to maxFileCount rows.
	 */
	public boolean revealLocalFolders;
	/**
	 * Persisted in onSaveInstanceState; changing it re-binds the stored model.
	 */
	public boolean revealCollections;
	/**
	 * Preloader for the current list view; completed before it is replaced and again in onDestroy.
	 */
	public ImagePreloader loader;
	public final AuthProvider permissionChecker = new FacebookAuth();

	@Override
	public void updateActionBar() {
		super.updateActionBar();
		getRouter().setTitle(UploadPickerTexts.getNavigationTitle(getMode()));
	}

	/**
	 * Returns a new list and leaves the input untouched, keeping order and keying each kept
	 * container by getId. A container is kept if it holds at least one item of an allowed kind.
	 * For example, with bucket id 1 only local types are allowed, so a container with local count
	 * 0 and collection count 5 is dropped.
	 */
	private IdIndexedList<MediaContainer> filterMediaList(IdIndexedList<MediaContainer> items) {
		Iterator<MediaContainer> it;
		MediaContainer m;
		IdIndexedList<MediaContainer> newList;
		newList = new IdIndexedList<MediaContainer>();
		for (it = items.iterator(); it.hasNext();) {
			m = it.next();
			if ((allowsLocalTypes() && m.getLocalCount() > 0) || (allowsCollectionTypes() && m.getCollectionCount() > 0)) {
				newList.addWithKey(m.getId(), m);
			}
		}
		return newList;

	}

	private SourceItem createDropboxSource() {
		return new SourceItem.SourceItemBuilder()
			.setIconRes(R.drawable.i_32_logos_dropbox)
			.setTitleRes(R.string.import_from_dropbox)
			.setListener(this::openDropbox)
			.build();
	}

	private SourceItem createFacebookSource() {
		return new SourceItem.SourceItemBuilder()
			.setIconRes(R.drawable.i_32_logos_facebook)
			.setTitleRes(R.string.import_from_facebook)
			.setListener(this::openFacebook)
			.build();
	}

	private SourceItem createGooglePhotosSource() {
		return new SourceItem.SourceItemBuilder()
			.setIconRes(R.drawable.i_32_logos_google)
			.setTitleRes(R.string.import_from_google_photos)
			.setListener(() -> openGooglePhotos())
			.build();
	}

	/**
	 * Swaps each non-null list on the state for its filtered copy. Null lists stay null, and
	 * onBind treats null the same as empty.
	 */
	private void filterModelLists(UploadSelectionState model) {
		if (model.items != null) {
			model.items = filterMediaList(model.items);
		}
		if (model.pendingItems != null) {
			model.pendingItems = filterMediaList(model.pendingItems);
		}
		if (model.backupItems != null) {
			model.backupItems = filterMediaList(model.backupItems);
		}
	}

	@Override
	public int getBucketId() {
		// A missing or zero "type_filter" becomes -1, which has every bit set, so both
		// allowsLocalTypes and allowsCollectionTypes pass. A filter of 2 sets only bit 0x02, which
		// allows collection types only.
		return getIntArgument("type_filter", 0) != 0 ? getIntArgument("type_filter", 0) : -1;
	}

	public int getMode() {
		return getIntArgument("mode", 0);
	}

	// Selection mode flag 0x20 shows an empty-state row when there are no local folders
	private boolean isShowingEmptyLocal() {
		return (UploadPickerTexts.getSelectionMode(getMode()) & 0x20) != 0;
	}

	public boolean isShowingAllItems() {
		return revealLocalFolders;
	}

	private boolean allowsLocalTypes() {
		// Bit 0x01 of the bucket id allows containers with local items.
		return (getBucketId() & 0x01) != 0;
	}

	@Override
	public int getSourceFlags() {
		return UploadPickerTexts.getSelectionMode(getMode());
	}

	@Override
	public long[] getExcludedCameraIds() {
		// Only modes 3 and 4 exclude device folders, read from the parent's "actionBuilder"
		// bundle. The cast requires the parent fragment to be a PickerFragmentBase.
		int mode = getMode();
		if (mode == 3 || mode == 4) {
			Bundle bundle;
			bundle = ((PickerFragmentBase)getParentFragment()).getBundleArgument("actionBuilder");
			return new AddToCollectionBuilder(bundle).getDeviceFolderIds();
		} else {
			return PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
		}
	}

	@Override
	public long[] getExcludedDriveIds() {
		int mode = getMode();

		// Same pattern as getExcludedCameraIds, but for modes 5 and 6 and using the drive ids.
		if (mode == 5 || mode == 6) {
			Bundle bundle = ((PickerFragmentBase)getParentFragment()).getBundleArgument("actionBuilder");
			return new AddToCollectionDialog(bundle).getMiDriveIds();
		} else {
			return PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
		}
	}

	private boolean allowsCollectionTypes() {
		return (getBucketId() & 0x02) != 0;
	}

	@Override
	public void onSourcesLoaded(UploadSelectionState model) {
		// The state is stored before addData so that later rebinds from the reveal setters and
		// from pull refresh can reuse it.
		this.model = model;
		addData(model);
		invalidateViews();
		invalidateMenu();
	}

	@Override
	public int getPlaceholderFlags() {
		int mode = getMode();
		// Flag 1024 is returned only in modes 9 and 10, and only once a model has arrived and the
		// last bind found nothing to list.
		boolean shortEnough = (mode == 10 || mode == 9);
		if (shortEnough && model != null && !hasItems) {
			return 1024;
		}
		return 0;
	}

	public void onItemSelected(MediaContainer item) {
		// Taps that arrive while the fragment is not active are ignored; the open and result
		// handlers below use the same guard.
		if (!isActive()) {
			return;
		}
		// Picks a route from the container type and passes along the mode and bucket id. Types
		// other than 1, 2, 8, 16 and 128 do nothing.
		switch (item.getType()) {
		case 1:
			navigateTo(PickerRoutes.newDriveFragment(item.getId(), getMode(), getBucketId(), UploadPickerTexts.isCoverType(getMode())));
			break;

		case 2:
			navigateTo(PickerRoutes.newCollectionFragment(item.getId(), getMode(), getBucketId()));
			break;

		case 8:
			navigateTo(PickerRoutes.newModeFragment(getMode()));
			break;

		case 16:
			navigateTo(PickerRoutes.newSimpleModeFragment(getMode()));
			break;

		case 128:
			navigateTo(PickerRoutes.newLocalFolderFragment(item.getId(), getMode(), getBucketId()));
			break;
		}
	}

	public void openDropbox() {
		if (!isActive()) {
			return;
		}
		DropboxImportHelper.getInstance().startImport(this);
	}

	public void openFacebook() {
		if (!isActive()) {
			return;
		}
		FacebookImportActivity.launch(this);
	}

	private void openGooglePhotos() {
		if (!isActive()) {
			return;
		}
		// If resolveError returns false, the launch is abandoned. The request code 10005 is
		// matched again in onActivityResult.
		if (!PlayServicesUtil.resolveError(getActivity(), this)) {
			return;
		}
		GooglePhotosImportActivity.start(this, 10005);
	}

	public void onActionResult(int result) {
		if (!isActive()) {
			return;
		}
		// Value 128 is the same type given to the "more" row in onBind; it reveals every device
		// folder.
		switch (result) {
		case 2:
			setRevealCollections(true);
			break;

		case 128:
			setRevealLocalFolders(true);
			break;
		}
	}

	public void setRevealCollections(boolean val) {
		// Rebinds only when the value actually changes. The stored model may still be null if
		// sources have not loaded yet.
		if (revealCollections != val) {
			revealCollections = val;
			addData(model);
		}
	}

	public void setRevealLocalFolders(boolean val) {
		if (revealLocalFolders != val) {
			revealLocalFolders = val;
			addData(model);
		}
	}

	private void checkPendingAction() {
		if (getArguments() == null) {
			return;
		}
		int target;
		// The Integer.MIN_VALUE default means a missing mode can never match 1 or 2.
		target = getIntArgument("mode", Integer.MIN_VALUE);
		PageTarget pageTarget = null;

		if (target == 1 || target == 2) {
			pageTarget = PageTarget.uploadItems();
		}
		// The upload-items route is sent only on a fresh start, not when the activity was
		// restored, so recreation does not repeat it. This runs from onCreate and again when
		// Google Photos returns.
		if (pageTarget != null && !((AppActivity) getActivity()).isRestored()) {
			((ActionRequest) UiActions.getScreenSession().getRoute(pageTarget)).send();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MediaPickerSourcesLoader.initLoader(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == 10005) {
			checkPendingAction();
			// A successful Google Photos import closes the whole hosting activity.
			if (resultCode == Activity.RESULT_OK) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing keys or a null bundle leave both flags false.
		revealLocalFolders = savedInstanceState != null && savedInstanceState.getBoolean("revealLocalFolders", false);
		revealCollections = savedInstanceState != null && savedInstanceState.getBoolean("revealCollections", false);
		checkPendingAction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.file_picker_list, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loader != null) {
			loader.complete();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only true flags are written, because onCreate already defaults missing keys to false.
		if (revealLocalFolders) {
			outState.putBoolean("revealLocalFolders", true);
		}
		if (revealCollections) {
			outState.putBoolean("revealCollections", true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final int mode = getMode();
		final boolean single = UploadPickerTexts.isSingleSource(mode);
		final boolean drive = UploadPickerTexts.isAssignableType(mode);
		final int maxFileCount = UploadPickerTexts.getMaxFileCount(mode);
		final List<SourceItem> externalSources;

		externalSources = new ArrayList<>();
		// External sources are offered only in single-source mode on non-tablets. Facebook depends
		// on permissionChecker, Google Photos depends on Play Services, and Dropbox is always
		// added. The list is built once per view and reused on every bind.
		if (single && !Utilities.isTablet()) {
			if (permissionChecker.isAvailable()) {
				externalSources.add(createFacebookSource());
			}
			externalSources.add(createDropboxSource());
			if (PlayServicesUtil.isPlayServicesAvailable()) {
				externalSources.add(createGooglePhotosSource());
			}
		}

		SourceHintBinder hintAdapter = new SourceHintBinder();
		final SourceTitleAdapter tadapter = new SourceTitleAdapter();
		PermissionBinder permissionAdapter = new PermissionBinder(view.getContext());
		final PhotoSourceAdapter sadapter = new PhotoSourceAdapter(this, getBucketId());
		MoreItemBinder mitem = new MoreItemBinder(this);
		final ListItemAdapter separator = new ListItemAdapter<>(R.layout.source_picker_separator);
		// Heights are converted from dp to pixels once, and each row spans from top to top plus
		// its height.
		final int HINT_HEIGHT = Utilities.dpToPx(getResources(), 84.0f);
		final int TITLE_HEIGHT = Utilities.dpToPx(getResources(), 41.f);
		final int SEPARATOR_MARGIN = Utilities.dpToPx(getResources(), 8.f);
		final int ITEM_HEIGHT = Utilities.dpToPx(getResources(), 62.f);
		final int SEPARATOR_HEIGHT = Utilities.dpToPx(getResources(), 32.f);
		final int PERMISSION_HEIGHT =
			getResources().getDimensionPixelSize(R.dimen.permissions_source_size);
		setDataSource(new ScrollPositionHelper<UploadSelectionState>() {
			@Override
			public void onBind(LayoutCanvas canvas, UploadSelectionState ms) {
				// Filtering changes the state it is given, so when ms is the stored model, the
				// model's lists are replaced as well.
				FilePickerListFragment.this.filterModelLists(ms);

				final boolean hasDeviceItems = ms.items != null ?
					(ms.items.size() != 0) : false;
				// Permission is checked again on every bind, so a grant shows up at the next
				// addData.
				final boolean denied = !PermissionUtils.hasStoragePermission(getContext());
				final boolean hasPublicFolder = FilePickerListFragment.this.allowsLocalTypes() && ms.selectedItem != null && ms.selectedItem.getItemCount() != 0;
				final boolean hasCollectionFolder = FilePickerListFragment.this.allowsCollectionTypes() && ms.lastItem != null && ms.lastItem.getItemCount() != 0;

				final boolean hasCollections = ms.pendingItems != null ?
					(ms.pendingItems.size() != 0) : false;
				final boolean hasDrives = ms.backupItems != null ?
					(ms.backupItems.size() != 0) : false;
				// This is computed on every bind and read by getPlaceholderFlags, so the flags
				// follow the last bound data.
				FilePickerListFragment.this.hasItems = (FilePickerListFragment.this.isShowingEmptyLocal() && hasDeviceItems) || hasPublicFolder || hasCollectionFolder ||
					hasCollections || hasDrives;
				FilePickerListFragment.this.updateActionBar();

				final int width = canvas.bounds.width;
				int top = 0;
				// The hint row sits above everything else in upload-picker modes.
				if (UploadPickerTexts.isUploadPickerSource(mode)) {
					canvas.place(hintAdapter, UploadPickerTexts.getUploadSourceHint(mode), 0, top, width, top + HINT_HEIGHT, 0);
					top += HINT_HEIGHT;
				}
				// If there are no device items and storage is allowed, an optional device title is
				// placed, then a half-height empty row when selection-mode flag 0x20 is set.
				if (!hasDeviceItems && !denied) {
					if (drive) {
						canvas.place(tadapter, UploadPickerTexts.getSourceDeviceTitle(mode), 0, top, width, top + TITLE_HEIGHT, 0);
						top += TITLE_HEIGHT;
					}
					if (FilePickerListFragment.this.isShowingEmptyLocal()) {
						ListItemAdapter emptyItem = new ListItemAdapter<>(R.layout.empty_local_folders);
						canvas.place(emptyItem, null, 0, top, width, top + PERMISSION_HEIGHT / 2, 0);
						top += PERMISSION_HEIGHT / 2;
					}
				}
				// If there are device items or storage is denied, the title is placed, followed by
				// a full-height permission row when denied.
				if (hasDeviceItems || denied) {
					if (drive) {
						canvas.place(tadapter, UploadPickerTexts.getSourceDeviceTitle(mode), 0, top, width, top + TITLE_HEIGHT, 0);
						top += TITLE_HEIGHT;
					}
					if (denied) {
						canvas.place(permissionAdapter, null, 0, top, width, top + PERMISSION_HEIGHT, 0);
						top += PERMISSION_HEIGHT;
					}
				}
				if (hasDeviceItems) {
					IdIndexedList<MediaContainer> mediaList = ms.items;
					// For example, with maxFileCount 5 and 8 folders not revealed, 4 folder rows
					// are placed plus a "more" row counting 4, for 5 rows in total. With exactly 5
					// folders, all 5 show and there is no "more" row.
					boolean allItems =  FilePickerListFragment.this.isShowingAllItems() ||  mediaList.size() <= maxFileCount;
					int count = allItems ? mediaList.size() : maxFileCount - 1;
					for (int i = 0; i < count; i++) {
						MediaContainer item = mediaList.get(i);
						canvas.place(sadapter, item, 0, top, width, top + ITEM_HEIGHT, 0);
						top += ITEM_HEIGHT;
					}

					if (!allItems) {
						int moreCount = mediaList.size() - count;
						canvas.place(mitem, new MoreItem(128, moreCount), 0, top, width, top + ITEM_HEIGHT, 0);
						top += ITEM_HEIGHT;
					}
				}

				// A separator is placed only when another section follows. Subtracting
				// SEPARATOR_MARGIN cancels the margin the next section adds, so no extra gap
				// appears after the separator.
				if (hasDeviceItems && (hasPublicFolder || hasCollectionFolder || hasCollections || hasDrives || single)) {
					canvas.place(separator, null, 0, top, width, top + SEPARATOR_HEIGHT, 0);
					top += SEPARATOR_HEIGHT;
					top -= SEPARATOR_MARGIN;
				}

				if (hasPublicFolder || hasCollectionFolder) {
					// Each later section adds a margin only when something was already placed
					// above it. A section starting at 0 gets no gap.
					if (top != 0) {
						top += SEPARATOR_MARGIN;
					}
					// An app-name title heads the selectedItem and lastItem rows.
					canvas.place(tadapter, R.string.app_name, 0, top, width, top + TITLE_HEIGHT, 0);
					top += TITLE_HEIGHT;

					if (hasPublicFolder) {
						canvas.place(sadapter, ms.selectedItem, 0, top, width, top + ITEM_HEIGHT, 0);
						top += ITEM_HEIGHT;
					}
					if (hasCollectionFolder) {
						canvas.place(sadapter, ms.lastItem, 0, top, width, top + ITEM_HEIGHT, 0);
						top += ITEM_HEIGHT;
					}
				}
				if (hasCollections) {
					if (top != 0) {
						top += SEPARATOR_MARGIN;
					}
					canvas.place(tadapter, R.string.media_picker_source_collections, 0, top, width, top + TITLE_HEIGHT, 0);
					top += TITLE_HEIGHT;

					Iterator<MediaContainer> it;
					for (it = ms.pendingItems.iterator(); it.hasNext();) {
						MediaContainer himg = it.next();
						canvas.place(sadapter, himg, 0, top, width, top + ITEM_HEIGHT, 0);
						top += ITEM_HEIGHT;
					}
				}
				if (hasDrives) {
					if (top != 0) {
						top += SEPARATOR_MARGIN;
					}
					canvas.place(tadapter, R.string.media_picker_source_drives, 0, top, width, top + TITLE_HEIGHT, 0);
					top += TITLE_HEIGHT;

					Iterator<MediaContainer> it;
					for (it = ms.backupItems.iterator(); it.hasNext();) {
						MediaContainer himg = it.next();
						canvas.place(sadapter, himg, 0, top, width, top + ITEM_HEIGHT, 0);
						top += ITEM_HEIGHT;
					}
				}
				// The external-services title is placed whenever single is set. It is followed by
				// the sources built above, which are none on tablets.
				if (single) {
					if (top != 0)
						top += SEPARATOR_MARGIN;
					canvas.place(tadapter, UploadPickerTexts.getExternalServicesTitle(mode), 0, top, width, top + TITLE_HEIGHT, 0);
					top += TITLE_HEIGHT;
					for (SourceItem source : externalSources) {
						canvas.place(source, null, 0, top, width, top + ITEM_HEIGHT, 0);
						top += ITEM_HEIGHT;
					}
				}
			}
		});
		// The view can be created more than once, so any previous preloader is completed before a
		// new one is made for this list view.
		if (loader != null) {
			loader.complete();
		}
		loader = ImagePreloader.createForListView(getListView());
		getListView().setFillExtra(Utilities.dpToPx(view.getResources(),  300.f), false);
	}

	@Override
	public void onPullRefresh() {
		super.onPullRefresh();
		// Without storage permission, the device list is dropped so that the next bind shows the
		// permission row instead of old folders.
		if (!PermissionUtils.hasStoragePermission(getContext()) && model != null) {
			model.items = null;
			addData(model);
		}
	}

	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

}
