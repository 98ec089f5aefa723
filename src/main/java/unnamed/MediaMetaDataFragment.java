/*
 * Fills a media item's details panel from a MediaDetailsInfo and handles its actions. bindData
 * runs the binders for basic info, video data, camera details, owner, collections and tags; each
 * binder shows or hides its section and returns early when hidden. updateActionBar switches
 * between the spinner and the content depending on whether metadata has loaded. When the page is
 * visible, it calls loadLocation, which checks the coordinates and Play Services before restarting
 * the location loader and adding a static map. Edit and delete send guests to a login dialog
 * first.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.brirotix.app.App;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.midrive.tags.EditTagsActivity;
import com.brirotix.ui.components.TagsLayout;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.Arrays;

public final class MediaMetaDataFragment extends MetadataFragment
{
  public final UserState settings = UserState.getInstance();
  /**
   * Set through setTagsSuppressed; when true, bindTags hides the tag section whatever the data
   * holds.
   */
  public boolean tagsSuppressed = false;
  public AccountManager mediaCache;
  /**
   * Assigned in onActivityCreated by casting the host activity, so the tag, panel and sharing
   * calls that use it need the fragment to be attached to a MediaViewerActivity.
   */
  public MediaViewerActivity mediaViewerActivity;

  private void onManageTagsClicked(TagsLayout layout)
  {
    // Only clicks from this fragment's own tags layout open the tag editor, and the editor is
    // opened for the current item id.
    if(tags == layout)
    {
      MediaActionBuilder args = new MediaActionBuilder()
        .setMediaItemIds(metadata.id)
        .setFromScreen(PageTarget.info());

      EditTagsActivity.startFromFragment(this, args);
    }
  }

  private void onTagClicked(String tag)
  {
    mediaViewerActivity.openTag(tag);
  }

  public final void bindBasicInfo(MediaDetailsInfo metadata)
  {
    mainSection.setVisibility(View.VISIBLE);
    this.captionContent.setText(metadata.caption);
    this.captionEdit.setText(metadata.caption);

    if(metadata.hasDate)
    {
      this.dateTakenContainer.setVisibility(View.VISIBLE);
      this.dateTaken.setText(metadata.date);
    }
    else
    {
      this.dateTakenContainer.setVisibility(View.GONE);
    }

    this.fileSize.setText(metadata.fileSize);

    if(metadata.hasDimensions)
    {
      this.fileDimensionsContainer.setVisibility(View.VISIBLE);
      this.fileDimensions.setText(metadata.dimensions);
    }
    else
    {
      this.fileDimensionsContainer.setVisibility(View.GONE);
    }

    localPathContainer.setVisibility(TextUtils.isEmpty(metadata.path) ? View.GONE : View.VISIBLE);
    localPath.setText(metadata.path);
  }

  public final void showMap(double lat, double lng)
  {
    GoogleMapOptions options = new GoogleMapOptions();
    LatLng latLng = new LatLng(lat, lng);

    options.mapType(GoogleMap.MAP_TYPE_NORMAL);
    // Zoom 12 with zero tilt and bearing; together with the gestures disabled below, this gives a
    // fixed map preview that cannot be moved.
    options.camera(new CameraPosition(latLng, 12f, 0, 0));

    options.scrollGesturesEnabled(false);
    options.zoomControlsEnabled(false);
    options.zoomGesturesEnabled(false);
    options.rotateGesturesEnabled(false);

    // The map is added as a child fragment under a fixed tag, into the placeholder view that
    // loadLocation makes visible.
    FragmentHelper.addFragment(getChildFragmentManager(), MetadataMapFragment.newInstance(options, latLng), "MAP_FRAGMENT_TAG", com.brirotix.R.id.metadata_map_placeholder);
  }

  public final void bindTags(MediaDetailsInfo metadata)
  {
    // Tags show only to a logged-in user on an editable item, and only when the item has tags or
    // the layout allows managing them. An editable item with no tags and a non-manageable layout
    // hides the section.
    boolean showTags = !tagsSuppressed
                       && metadata.editable
                       && (metadata.tags.length > 0 || tags.isManageable())
                       && settings.getFlags().isLoggedIn();

    tagsDelimiter.setVisibility(showTags ? View.VISIBLE : View.GONE);
    tagsSection.setVisibility(showTags ? View.VISIBLE : View.GONE);

    if(!showTags)
      return;

    tags.setTagsData(Arrays.asList(metadata.tags));
    tags.setManageTagsClickListener(this::onManageTagsClicked);
    tags.setOnTagClickListener(this::onTagClicked);
  }

  public final void bindCollectionInfo(MediaDetailsInfo metadata)
  {
    boolean showUserInfo = metadata.hasUser && settings.getFlags().isLoggedIn();
    userInfo.setVisibility(showUserInfo ? View.VISIBLE : View.GONE);

    if(!showUserInfo)
      return;

    userName.setText(metadata.userName);

    // The avatar is set only when both ids are present; otherwise userPic keeps whatever item it
    // held before.
    if(metadata.userPicItemId != null && metadata.userPicCollectionId != null)
      userPic.setItem(new ItemInfo(metadata.userPicItemId, metadata.userPicCollectionId));
  }

  @Override
  public void updateActionBar()
  {
    super.updateActionBar();

    // Null metadata means the data has not loaded yet, so the spinner is shown in place of the
    // scroll view.
    loadProgress.setVisibility(metadata == null ? View.VISIBLE : View.GONE);
    scrollView.setVisibility(metadata == null ? View.GONE : View.VISIBLE);

    // The location lookup can show a Play Services dialog and start a loader, so it is skipped
    // while the page is not visible to the user.
    if(!getUserVisibleHint())
      return;

    loadLocation();
  }

  public final void bindDescription(MediaDetailsInfo metadata)
  {
    videoDataContainer.setVisibility(metadata.isVideo ? View.VISIBLE : View.GONE);

    if(!metadata.isVideo)
      return;

    duration.setText(metadata.duration);

    if(metadata.hasBitrate)
    {
      bitrate.setText(metadata.bitrate);
      bitrateContainer.setVisibility(View.VISIBLE);
    }
    else
    {
      bitrateContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void bindData()
  {
    // Each binder dereferences metadata, so bindData must only run once metadata is non-null.
    bindBasicInfo(metadata);
    bindDescription(metadata);
    bindDetails(metadata);
    bindCollectionInfo(metadata);
    bindTags(metadata);
    bindTagsRow(metadata);

    captionEditButton.setVisibility(metadata.editable && !mediaViewerActivity.isSharedViewer() ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void onNavigateBack()
  {
    mediaViewerActivity.closePanel(true);
  }

  @Override
  public final void onDeleteRequested()
  {
    // Ignored when the fragment is inactive or nothing is loaded; guests get the login dialog
    // instead of a deletion.
    if(isActive() && metadata != null)
    {
      if(UserState.getInstance().isGuest())
      {
        LoginDialog.show(getFragmentManager());
        return;
      }

      // Asks the user to confirm, then removes both the cloud copy and the local copy.
      new UpdateDeleteMediaAction()
        .setMediaItemIds(metadata.id)
        .setFromScreen(PageTarget.info())
        .setDeleteCloudCopy(true)
        .setDeleteLocalCopy(true)
        .confirmAndDelete(this);
    }
  }

  @Override
  public final void onEditRequested()
  {
    if(UserState.getInstance().isGuest())
    {
      LoginDialog.show(getFragmentManager());
      return;
    }

    setCaptionEditing(true);
  }

  @Override
  public final void onCaptionFocusChanged(boolean hasFocus)
  {
    // Losing focus ends editing but keeps the typed text, unlike onStopEditRequested, which
    // restores the saved caption first.
    if(!hasFocus)
      setCaptionEditing(false);
  }

  @Override
  public final void onStopEditRequested()
  {
    captionEdit.setText(metadata.caption);
    setCaptionEditing(false);
  }

  /**
   * Static, so the last status seen is shared across all instances; checkPlayServices compares
   * against it to show the error dialog only when the status changes.
   */
  public static int playServicesStatus;

  public final boolean checkPlayServices()
  {
    boolean servicesAvailable = true;

    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
    int old = playServicesStatus;

    playServicesStatus = status;

    // Only user-recoverable errors report services as unavailable; any other status, including
    // success, returns true.
    if(GooglePlayServicesUtil.isUserRecoverableError(status))
    {
      AppLog.info("MediaMetaDataFragment", "google play services errorCode = " + status);

      // SERVICE_MISSING is logged but never gets a dialog.
      if(old != status && status != ConnectionResult.SERVICE_MISSING)
      {
        /*
         * Offer the user a way to resolve the error, once per new status.
         */
        GooglePlayServicesUtil.showErrorDialogFragment(status, getActivity(), -1);
      }

      servicesAvailable = false;
    }

    return servicesAvailable;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    mediaViewerActivity = (MediaViewerActivity)getActivity();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    trackView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    mediaCache = AccountManager.getInstance(getContext());
  }

  @Override
  public void onPause()
  {
    super.onPause();

    setCaptionEditing(false);
  }

  public final void openTagSearch(String tag)
  {
    if(metadata == null || !isActive())
      return;

    // Looks up the collection id keyed by the clicked label; a label with no entry is ignored.
    Long tagId = metadata.collectionIds.get(tag);
    if(tagId == null)
      return;

    FragmentRoute route = Utilities.isTablet(getContext())
                          ? MenuFactory.collection.tabletCollectionRoute(tagId)
                          : MenuFactory.collection.collectionRoute(tagId);

    App.navigate(getContext(), route, SidebarActivity.class);
  }

  public void setTagsSuppressed(boolean tagsSuppressed)
  {
    this.tagsSuppressed = tagsSuppressed;
  }

  public final void trackView()
  {
    // The screen-view event on the info route is sent with item type 2 for a video and 1 for
    // anything else.
    if(metadata == null)
      return;

    ((ActionStep<ActionRequest>) UiActions.getScreenSession().getRoute(PageTarget.info()))
      .setItemType(metadata.isVideo ? 2 : 1)
      .send();
  }

  public final void bindDetails(MediaDetailsInfo metadata)
  {
    boolean showCameraInfo = !metadata.isVideo && metadata.hasCameraInfo;

    cameraInfoSection.setVisibility(showCameraInfo ? View.VISIBLE : View.GONE);

    if(!showCameraInfo)
      return;

    cameraModel.setText(metadata.cameraModel);

    if(metadata.hasLens)
    {
      cameraLens.setText(metadata.lens);
      cameraLens.setVisibility(View.VISIBLE);
    }
    else
    {
      cameraLens.setVisibility(View.GONE);
    }

    cameraExpTime.setText(metadata.exposureTime);
    cameraFNumber.setText(metadata.fNumber);
    cameraIso.setText(metadata.isoSpeed);
    cameraWhiteBalance.setText(metadata.whiteBalance);
    cameraFocalLength.setText(metadata.focalLength);
    cameraFlash.setText(metadata.flash);
    cameraOrientation.setText(metadata.orientation);
    cameraMeteringMode.setText(metadata.meteringMode);
  }

  public final void bindTagsRow(MediaDetailsInfo metadata)
  {
    // The collection row appears only for editable items that belong to at least one collection,
    // and clicking a label opens that collection through openTagSearch.
    boolean showCollectionsSection = metadata.editable && metadata.collections.length > 0;

    collectionsSection.setVisibility(showCollectionsSection ? View.VISIBLE : View.GONE);
    collectionDelimiter.setVisibility(showCollectionsSection ? View.VISIBLE : View.GONE);

    if(!showCollectionsSection)
      return;

    collections.setTagsData(Arrays.asList(metadata.collections));
    collections.setOnTagClickListener(this::openTagSearch);
  }

  public final void loadLocation()
  {
    // Play Services is checked, and any error dialog shown, only when the item has valid
    // coordinates.
    boolean validLocation = metadata != null && Utilities.isValidCoordinate(metadata.latitude, metadata.longitude);
    boolean servicesAvailable = validLocation ? checkPlayServices() : false;

    if(servicesAvailable)
    {
      mapPlaceholder.setVisibility(View.VISIBLE);
      locationSection.setVisibility(View.VISIBLE);

      // The loader with this id must already be registered, because its coordinates are read
      // without a null check.
      LocationLoader loader = (LocationLoader)getLoaderManager().<String>getLoader(com.brirotix.R.id.loader_meta_data_location);
      // If the loader already holds these exact coordinates, the loader and map are left alone, so
      // repeated updateActionBar calls do not restart them. Double.compare counts NaN as equal to
      // NaN.
      boolean newLocation = Double.compare(loader.getLatitude(), metadata.latitude) != 0 || Double.compare(loader.getLongitude(), metadata.longitude) != 0;

      if(newLocation)
      {
        Bundle args = new Bundle();
        args.putDouble("latitude", metadata.latitude);
        args.putDouble("longitude", metadata.longitude);

        restartLocationLoader(args);

        showMap(metadata.latitude, metadata.longitude);

        locationContent.setTextResource(com.brirotix.R.string.metadata_retrieving_location);
      }
    }
    else
    {
      mapPlaceholder.setVisibility(View.GONE);
      locationSection.setVisibility(View.GONE);
    }
  }
}
