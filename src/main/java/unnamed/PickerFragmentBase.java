/*
 * Hosts a media picker as a child route and turns the user's selection into an action chosen by
 * the integer mode argument. confirmSelection splits the picked ids by owner and, depending on
 * mode, starts an upload, an add-to-collection action, a share dialog or a media action, showing a
 * confirmation dialog first when the builder needs one. Counts and limits come from the child
 * route only when it is a PickListener. A camera button, shown in mode 5, launches an image
 * capture into a file whose path survives recreation through saved state. A successful capture
 * starts an add-to-collection action and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.brirotix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PickerFragmentBase extends RouteHostFragment implements IntCallback
{
	/**
	 * Clicks go to openCamera; notifyListenersShown adds the button to the toolbar only in mode 5.
	 */
	public ActionBarButton cameraButton = new ActionBarButton(R.layout.action_camera_white, this::onCameraButtonClick);

	/**
	 * Integer.MIN_VALUE when the argument is absent; that value matches no case in
	 * confirmSelection, so it returns true without acting.
	 */
	public int getMode() { return getIntArgument("mode", Integer.MIN_VALUE); }
	/**
	 * Asks the picker's getCount with the item-type flag, and gives 0 when the child route is not
	 * a picker.
	 */
	public int getImageCount() { return isPickerFragment() ? getPicker().getCount(MediaItem5.IS_TYPE_ONE) : 0; }

	public final PickListener getPicker() { return (PickListener)getChildRoute(); }

	public int getVideoCount() { return isPickerFragment() ? getPicker().getCount(MediaItem5.IS_TYPE_TWO) : 0; }

	public boolean isPickerFragment() { return getChildRoute() instanceof PickListener; }
	public boolean isAlbumFragment() { return getChildRoute() instanceof FilePickerListFragment; }
	public boolean isSelectionLocked()
	{
		getChildRoute();
		return false;
	}
	public boolean confirmSelection()
	{
		// Returns false, doing nothing, when the fragment is inactive or the child route is not a
		// picker.
		if (!isActive() || !isPickerFragment()) return false;

		List<MediaItem5> selectedItems = ((PickListener)getChildRoute()).getSelectedItems();

		// Three lists sized to the selection: every id, used for sharing, and the owner split used
		// by the other modes.
		ArrayList<Long> allMediaItemIds = new ArrayList<Long>(selectedItems.size());
		ArrayList<Long> mediaItemIds = new ArrayList<Long>(selectedItems.size());
		ArrayList<Long> importedItemIds = new ArrayList<Long>(selectedItems.size());
		for (MediaItem5 item : selectedItems)
		{
			allMediaItemIds.add(item.getMediaItemId());
			// The user's own items (owner -1: the phone's and the user's cloud items) go to
			// mediaItemIds; others' go to importedItemIds, passed as the keep list.
			if (item.getOwnerId() == -1L) mediaItemIds.add(item.getMediaItemId());
			else importedItemIds.add(item.getMediaItemId());
		}

		// Returns true when an action has started or the mode matches no case, and false when a
		// dialog was shown instead.
		switch (getMode())
		{
			case 1:
			case 2: // Report storage problems, then start the upload
				showStorageError();
				new UploadActionBuilder()
						.setMediaItemIds(Utilities.toLongArray(mediaItemIds))
						.start(getContext());
				return true;

			case 3:
			case 4: // Ask for confirmation first when needed, otherwise start right away
				AddToCollectionBuilder builder = new AddToCollectionBuilder(getBundleArgument("actionBuilder"));
				builder.setMediaItemIds(Utilities.toLongArray(mediaItemIds));
				builder.setKeepMediaItemIds(Utilities.toLongArray(importedItemIds));
				builder.setFromScreen(PageTarget.collection());
				if (builder.needsConfirmation())
				{
					ActionConfirmDialog.showSecondActionDialog(getChildFragmentManager(), builder.toBundle());
					return false;
				}
				builder.startAddToCollection(getContext());
				return true;

			case 9:
			case 10:
				// Sharing takes every selected id, the user's own and imported ones alike.
				ShareDialog.show(getChildFragmentManager(), Utilities.toLongArray(allMediaItemIds));
				return false;

			case 5:
			case 6:
				AddToCollectionDialog dialogBuilder = new AddToCollectionDialog(getBundleArgument("actionBuilder"))
						.setMediaItemIds(Utilities.toLongArray(mediaItemIds))
						.setKeepMediaItemIds(Utilities.toLongArray(importedItemIds));
				if (dialogBuilder.needsConfirmation())
				{
					ActionConfirmDialog.showFirstActionDialog(getChildFragmentManager(), dialogBuilder.toBundle());
					return false;
				}
				dialogBuilder.start(getContext());
				return true;

			case 8:
				MediaActionBuilder mediaActionBuilder = new MediaActionBuilder(getBundleArgument("actionBuilder"))
						.setMediaItemIds(Utilities.toLongArray(mediaItemIds))
						.setKeepMediaItemIds(Utilities.toLongArray(importedItemIds));
				// Mode 8 checks needsKeepConfirmation rather than needsConfirmation, and its
				// dialog receives the builder's bundle.
				if (mediaActionBuilder.needsKeepConfirmation())
				{
					ActionConfirmDialog.showFourthActionDialog(getChildFragmentManager(), mediaActionBuilder.getBundle());
					return false;
				}
				mediaActionBuilder.start(getContext());
				return true;
		}

		return true;
	}

	/**
	 * The upper limit per mode comes from UploadPickerTexts; the minimum of 1 applies only to
	 * pickers.
	 */
	public int getMaxCount() { return isPickerFragment() ? UploadPickerTexts.getMaxFileCount(getMode()) : 0; }
	public int getMinCount() { return isPickerFragment() ? 1 : 0; }
	@Override
	public void onValue(int value)
	{
		// Any other value is ignored; close is supplied by subclasses.
		if (value == 8) close();
	}

	/**
	 * Stops openCamera from launching twice until a result for request 10023 arrives or the launch
	 * fails.
	 */
	public boolean cameraLaunched = false;
	public String photoPath;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The flag is cleared for every result of this request, cancelled ones included, so the
		// camera can be opened again.
		if (requestCode == 10023) cameraLaunched = false;
		// The photo is used only for an OK result with a known path, and the activity is finished
		// afterwards.
		if (requestCode == 10023 && resultCode == Activity.RESULT_OK && photoPath != null)
		{
			new AddToCollectionDialog(getBundleArgument("actionBuilder"))
					.setPhotoPath(photoPath)
					.start(getContext());
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Restores the pending photo path, so a result delivered after recreation can still find
		// the file.
		if (savedInstanceState != null) photoPath = savedInstanceState.getString("photoPath");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (photoPath != null) outState.putString("photoPath", photoPath);
	}

	private void onCameraButtonClick(View view) { openCamera(); }
	@Override
	public void notifyListenersShown()
	{
		super.notifyListenersShown();
		// Navigates to the fixed route first, then hands the toolbar to the child route when there
		// is one.
		navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
		ToolbarView toolbar = getRouter();
		if (getMode() == 5) toolbar.setActionButtons(cameraButton);
		BaseRouteFragment fragment = getChildRoute();
		if (fragment != null) fragment.setRouter(toolbar);
	}

	public final void openCamera()
	{
		if (!cameraLaunched)
		{
			cameraLaunched = true;

			// The capture target supplies both the file path kept for onActivityResult and the URI
			// handed to the camera app.
			CaptureOutput captureTarget = ImageCaptureFiles.createCaptureTarget();
			photoPath = captureTarget.getFile().getPath();
			File parentFolder = captureTarget.getFile().getParentFile();

			// Creates the folder first, so the capture file has somewhere to go.
			if (!parentFolder.exists()) parentFolder.mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri outputUri = captureTarget.getUri();
			// The write grant, together with the clip data carrying the same URI, lets the camera
			// app write to the output location.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.setClipData(ClipData.newRawUri(null, outputUri));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			// When no activity can take the intent, the flag is reset and the error logged, so a
			// later click can try again.
			try { startActivityForResult(intent, 10023); }
			catch (ActivityNotFoundException e) { cameraLaunched = false; AppLog.error("FilePickerFragment", "openCamera: ", e); }
		}
	}

	public final void showStorageError()
	{
		// Nothing is shown when there is no UploadProgress service.
		UploadProgress progress = SyncManager.getInstance().getService(UploadProgress.class);
		if (progress == null) return;

		NotificationBuilder builder = new NotificationBuilder();
		// Notify about a server error or about running out of space
		if (progress.isServerError()) builder.withDefaults().title(R.string.error_server_title).setText(R.string.error_server_text).show();
		else if (progress.isOutOfSpace()) builder.withDefaults().title(R.string.out_of_space_notification_title).setText(R.string.out_of_space_notification_body).show();
	}

	public abstract void close();

	public final int getPickerType()
	{
		// A missing type argument and a zero one both become -1.
		return getIntArgument("type", 0) != 0 ? getIntArgument("type", 0) : -1;
	}

	@Override
	public FragmentRoute createPresenter() { return PickerRoutes.newTypeFilterFragment(getMode(), getPickerType()); }

	/**
	 * The child also counts as resumed while a transition is running.
	 */
	@Override
	public boolean isChildResumed() { return super.isChildResumed() || isTransitioning(); }

	/**
	 * Toggles dragging on the picker; ignored when the child route is not a picker.
	 */
	public void setMultiSelect(boolean selected) { if (isPickerFragment()) getPicker().setDraggable(selected); }
}
