/*
 * Shows the activity's media result one page at a time in a ViewPager. It keeps the action bar,
 * the phone bottom bar, the tablet carousel, the caption banner, the comment panel and the
 * drag-and-drop drop targets in step with the page on screen. Data enters through updateData,
 * which swaps the activity's MediaItemResult into MediaPagerAdapter and then runs
 * onPagePositionChanged; notifyActivityResumed and notifyListenersShown drive the later UI
 * refreshes. The fields currentItemId, fullscreen, dragging and inSlideshow are shared by most
 * methods, and most user actions first check isActive, !isFullscreen and !isDragging. View fields
 * are bound in onViewCreated, so initPager and initCarousel must run after that binding.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.brirotix.imageediting.ImageEditingActivity;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.mediaviewer.dragndrop.DragAndDropTarget;
import com.brirotix.mediaviewer.dragndrop.DragLayout;
import com.brirotix.mediaviewer.dragndrop.DropActionFinishAnimation;
import com.brirotix.mediaviewer.layout.MiDriveCommentsLayout;
import com.brirotix.midrive.tags.EditTagsActivity;
import com.brirotix.mpo.MpoViewerActivity;
import com.brirotix.playback.video.VideoPlayerActivity;
import com.brirotix.sync.actions.mediaitems.UnprotectMediaItemsParams;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.components.actions.ActionsDescriptor;
import com.brirotix.ui.components.scaleimage.MediaImageView;
import com.brirotix.ui.components.scaleimage.TileImageView;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.util.text.Text;
import com.brirotix.videoediting.VideoTrimActivity;

import java.io.File;
import java.util.UUID;

public class MediaPagerFragment extends BaseRouteFragment implements DragLayout.InfoProvider,
        DragLayout.DragListener, DriveSummaryLoader.SummaryHost, DropTargetsController.DragListener,
        ViewActionCallback, DismissListener {

    private static final String TAG = "MediaPagerFragment";
    /**
     * This key is used both as the argument key in newInstance and as the saved-state key.
     * onCreate reads the argument first and then lets the saved value replace it after recreation.
     */
    private static final String KEY_ITEM_ID = "itemId";
    private static final String KEY_LAST_REFRESHED_ID = "lastRefreshedId";
    private static final String KEY_PAGER_INITIALIZED = "pagerInitialized";
    private static final String KEY_FULLSCREEN_MODE = "fullscreenMode";
    /**
     * This key is written only when pendingOpenItemId is non-null. onCreate restores it only if
     * containsKey is true, so a missing key leaves the pending id null.
     */
    private static final String KEY_OPEN_MEDIA_ITEM_ID = "open_media_item";
    /**
     * The scale and the two focus keys are written only in fullscreen with a zoomed image.
     * onViewCreated reads the scale with a NaN default and uses NaN to mean nothing was saved.
     */
    private static final String KEY_IMAGE_SCALE = "imageScale";
    private static final String KEY_IMAGE_FOCUS_X = "imageFocusX";
    private static final String KEY_IMAGE_FOCUS_Y = "imageFocusY";
    private static final String KEY_IN_SLIDESHOW = "inSlideshow";
    private static final String KEY_LAST_SLIDESHOW_TIME = "lastSlideshowTime";
    /**
     * Holds the time left before the next slideshow advance, computed in onSaveInstanceState from
     * lastSlideshowTime and handed back to the handler in onResume.
     */
    private static final String KEY_REMAINING_SLIDESHOW_TIME = "remainingSlideshowTime";
    private static final String KEY_TEXT_CARD_ALPHA = "textCardAlpha";
    private static final String KEY_TEXT_CARD_SCALE = "textCardScale";
    private static final String KEY_IS_CAMERA_PREVIEW = "isCameraPreview";

    /**
     * Tag under which the comment fragment is added, so that initCommentList can find the instance
     * the fragment manager restored instead of adding a second one.
     */
    private static final String TAG_COMMENT_LIST = "CommentListFragment";

    /**
     * How long the stack caption stays visible, in milliseconds
     */
    private static final int TOP_PANEL_ANIMATION_DURATION = 2000;

    /**
     * Delay between slideshow pages in milliseconds
     */
    private static final int SLIDESHOW_DURATION = 5000;

    public View keepButton;
    public View editButton;
    public View infoButton;
    public View deleteButton;
    public View commentsButton;
    public MediaViewerActionBar actionBarHelper;
    public MediaItemBinder carouselAdapter;
    public MediaViewerChromeController viewerControls;
    /**
     * Id of the page's TimelineEntry, not of the media item. Long.MIN_VALUE means no id was
     * passed, and updateData then keeps the pager's current position instead of searching for an
     * entry.
     */
    public long currentItemId;
    /**
     * Read from the arguments in onCreate. When set, page 0 holds the camera card, so titles,
     * positions and the page-selection logic all shift by one.
     */
    public boolean isCameraPreview;
    public ImagePreloader carouselHelper;
    public ImagePreloader pagerHelper;
    public Drawable notFoundBackground;
    /**
     * Incremented by each onPageSelected call and reset to 0 when it reaches 3, after the swipe
     * event has been logged.
     */
    public int pageChangeCount; //paging counter
    public ItemGroup itemGroup;
    /**
     * dragging and fullscreen are normally changed through setDragging and setFullscreen, which
     * call notifyActivityResumed only when the value actually changes.
     */
    public boolean dragging;
    public boolean fullscreen;
    public Drawable blackBackground;
    /**
     * Last non-null page background. It is seeded from the activity's retained drawable in
     * onActivityCreated, so a page without a background of its own reuses the one shown before.
     */
    public Drawable currentBackground;
    public SessionManager actionHelper;
    /**
     * Set only while the fragment is resumed (see trySetPendingAction) and consumed once by
     * runPendingAction, which clears it before dispatching.
     */
    public PendingAction pendingAction;
    public DragAndDropPrefs gestureState;
    /**
     * Item to jump to as soon as it appears in the media list. openPendingItem stores it on a
     * miss, and updateData retries it at the end of every data swap.
     */
    public Long pendingOpenItemId;
    /**
     * Becomes null after the first inflate in initDragAndDrop, which makes that method return
     * early on every later call.
     */
    public ViewStub dragAndDropStub;
    /**
     * The drag controller, drop targets and finish animation stay null until the first drag start
     * inflates the stub; updateMenuItems and updateCollectionAction check dropTargets for null
     * before using it.
     */
    public DropTargetsController dragController;
    public DropActionTargets dropTargets;
    public DropActionFinishAnimation finishAnimation;
    public MiDriveCommentsLayout viewerLayout;
    public View actionBarShadow;
    public com.brirotix.ui.components.ViewPager pager;
    /**
     * Caption of the group shown last. onPagePositionChanged compares the new page's caption
     * against it so the banner appears only when the caption changes.
     */
    public Text overlayText;
    public TextView notificationView;
    public View phoneBar;
    /**
     * Can be null: it is created in onCreate only on phones with mode bit 0x20, so
     * updateCommentTarget checks it before use.
     */
    public MediaViewerCommentsFragment commentList;
    public Animation topPanelEnterAnim;
    public Animation topPanelExitAnim;
    /**
     * initCarousel sets this to null outside the tablet, non-shared layout, and updateCarousel,
     * updateData and onViewCreated test it for null.
     */
    public ListView carousel;
    public View favoriteButton;
    public View unfavoriteButton;
    public View shareButton;
    public final MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(this);
    public final UserState userState = UserState.getInstance();
    /**
     * Posted by showCaption with a 2000 ms delay. It starts the exit animation and then hides the
     * banner, leaving it GONE for the next showCaption to detect.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            notificationView.startAnimation(topPanelExitAnim);
            notificationView.setVisibility(View.GONE);
        }
    };
    /**
     * True right after initCarousel attaches the layout builder. The next updateData scrolls the
     * carousel without animation and then clears the flag.
     */
    public boolean carouselReady = false;
    /**
     * Starts at Integer.MIN_VALUE so the first updateCarousel call sees a changed position and
     * scrolls.
     */
    public int lastCarouselPosition = Integer.MIN_VALUE;
    /**
     * An empty controller until initCarousel replaces it with the handle returned by
     * attachLayoutBuilder on tablets.
     */
    public ListViewHandle<DataPair> pageUpdates =
            ListViewHandle.emptyController();
    /**
     * The action-bar buttons below call the same handlers as the phone bottom bar, so both paths
     * pass through the same isActive, fullscreen and drag checks.
     */
    public ActionBarButton exportAction =
            new ActionBarButton(com.brirotix.R.layout.action_export_white, view -> exportItem());
    public ActionBarButton keepAction =
            new ActionBarButton(com.brirotix.R.layout.action_keep, view -> keepCurrentItem());
    public ActionBarButton deleteAction =
            new ActionBarButton(com.brirotix.R.layout.action_delete_white, view -> deleteItem());
    public FavoriteActionItem favoriteAction = new FavoriteActionItem(view -> toggleFavorite());
    public ActionBarButton commentsAction =
            new ActionBarButton(com.brirotix.R.layout.action_comments_white, view -> showComments());
    public MoreActionItem moreAction =
            new MoreActionItem(com.brirotix.R.layout.action_more_white, view -> showMoreActions());
    public ActionBarButton infoAction =
            new ActionBarButton(com.brirotix.R.layout.action_info, view -> showInfo());
    /**
     * Media item id whose chat and metadata were last opened. It is saved across recreation, so
     * returning to the same item does not repeat the refresh.
     */
    public long lastRefreshedId = Long.MIN_VALUE;
    /**
     * Bundle-backed state under the keys item_id, owned and pending. It survives recreation
     * through onCreate and onSaveInstanceState and is consumed in handlePendingResult.
     */
    public PendingState pendingState = new PendingState();
    public boolean pagerInitialized = false;
    public boolean inSlideshow = false;
    public long lastSlideshowTime = 0L;
    /**
     * Long.MIN_VALUE means no remaining time has been saved yet, and onResume then skips resuming
     * the slideshow timer.
     */
    public long remainingSlideshowTime = Long.MIN_VALUE;
    public ActionPlayButton slideshowAction = new ActionPlayButton(view -> toggleSlideshow(true));
    /**
     * Advances one page every SLIDESHOW_DURATION and reposts itself. On the last page it calls
     * toggleSlideshow, which flips inSlideshow off and leaves fullscreen.
     */
    public Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActive()) {
                return;
            }
            // With 10 pages, at index 8 the pager moves to 9 and reposts; the next run finds 9 ==
            // 10 - 1 and stops the slideshow.
            if (pager.getCurrentItem() != pagerAdapter.getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                getMainHandler().postDelayed(this, SLIDESHOW_DURATION);
                lastSlideshowTime = System.currentTimeMillis();
            } else {
                toggleSlideshow(true);
            }
        }
    };

    /**
     * Counts albums whose name starts with the given first word.
     *
     * @param list     list of albums
     * @param nameKey1 first word of a name
     * @return number of albums with the same first word
     */
    public static int countMatchingNames(MediaItemResult list, String nameKey1) {
        // Every bucket whose first word equals nameKey1 is counted, including the bucket the key
        // came from, so a result of 1 means that first word is unique in the list.
        int count = 0;
        for (AlbumEntry b : list.getBuckets()) {
            String nameKey2 = getFirstWord(b.getName());
            if (NullSafeStrings.areEqual(nameKey2, nameKey1)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Mode 2 is passed for an item that has a real id and mode 1 for one whose id is
     * Long.MIN_VALUE. The caption, text and style are bundled through TextCardParams for the
     * editor route.
     */
    private void editText(MediaItem5 item, MediaContainer metaData) {
        boolean isSaved = item.getId() != Long.MIN_VALUE;
        Bundle textCardParams = new TextCardParams()
                .setCaption(metaData.getCaption())
                .setEntryId(item.getId())
                .setText(item.getText())
                .setStyle(item.getStyleId())
                .build();
        navigateTo(FragmentRoute.of(
                TextCardEditorFragment.newInstance(isSaved ? 2 : 1, textCardParams)));
    }

    private void saveFiles(MediaItem5 mediaItem) {
        // The dialog is keyed by the item's cloud id, not by its local id.
        DownloadToDeviceDialog.show("TAG_DOWNLOAD_TO_DEVICE_DIALOG", getChildFragmentManager(),
                new DownloadArgs().setMediaItemIds(mediaItem.getCloudId()));
    }

    private void deleteItemDirect(MediaItem5 item) {
        showDeleteDialog(item, false);
    }

    /**
     * Without container metadata there is no title to pass as the dialog note, so the call returns
     * silently.
     */
    private void removeFromCollection(MediaContainer metaData, MediaItem5 item) {
        if (metaData == null) {
            return;
        }

        showRemoveFromCollectionDialog(item, metaData.getTitle(), false);
    }

    /**
     * The action codes match their senders: editPhoto asks for a download with 1 and opens the
     * editor, setAsItem posts DownloadEvent(2) and shares by URI, and trimVideo uses 3 and opens
     * the trim screen. The loader is destroyed before the action runs.
     */
    private void onDownloadResult(DownloadEvent event, MediaItem5 mediaItem, Boolean isDownloaded) {
        if (isDownloaded) {
            DownloadedItemLoader.destroyLoader(this);
            switch (event.getAction()) {
                case 1:
                    openImageEditor();
                    break;
                case 2:
                    shareItemByUri(mediaItem);
                    break;
                case 3:
                    openVideoTrim();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The static helpers below read or write one field of the given fragment or forward to an
     * instance method; the setters return the value they stored.
     */
    public static Animation getTopPanelExitAnim(MediaPagerFragment fragment) {
        return fragment.topPanelExitAnim;
    }

    public static boolean isPagerInitialized(MediaPagerFragment fragment) {
        return fragment.pagerInitialized;
    }

    /**
     * The private click handlers are wired to the phone bottom bar in onViewCreated and forward to
     * the same actions as the action-bar buttons.
     */
    private void onFavoriteClick(View view) {
        toggleFavorite();
    }

    public static boolean setPagerInitialized(MediaPagerFragment fragment, boolean value) {
        fragment.pagerInitialized = value;
        return value;
    }

    public static int setPageChangeCount(MediaPagerFragment fragment, int value) {
        fragment.pageChangeCount = value;
        return value;
    }

    private void onUnfavoriteClick(View view) {
        toggleFavoriteClick();
    }

    /**
     * Pre-increment, so the new count is returned: from 2 it stores and returns 3.
     */
    public static int incrementPageChangeCount(MediaPagerFragment fragment) {
        return ++fragment.pageChangeCount;
    }

    public static Runnable getSlideshowRunnable(MediaPagerFragment fragment) {
        return fragment.slideshowRunnable;
    }

    private void onShareClick(View view) {
        exportItem();
    }

    public static MediaPagerAdapter getPagerAdapter(MediaPagerFragment fragment) {
        return fragment.pagerAdapter;
    }

    public static long setLastSlideshowTime(MediaPagerFragment fragment, long value) {
        fragment.lastSlideshowTime = value;
        return value;
    }

    private void onKeepClick(View view) {
        keepCurrentItem();
    }

    public static void addItemToCollection(MediaPagerFragment fragment, MediaItem5 item, boolean pending) {
        fragment.addToCollection(item, pending);
    }

    public static void addItemToMiDrive(MediaPagerFragment fragment, MediaItem5 item, boolean pending) {
        fragment.addToMiDrive(item, pending);
    }

    private void onEditClick(View view) {
        editPhoto();
    }

    public static long getMediaId(MediaItem5 item) {
        return getItemId(item);
    }

    public static void updateFavoriteState(MediaPagerFragment fragment, long id, boolean isFav) {
        fragment.applyFavorite(id, isFav);
    }

    /**
     * When the system clears SYSTEM_UI_FLAG_FULLSCREEN, for example because the user brought back
     * the status bar, the fragment leaves fullscreen so its own state follows the system bars.
     */
    private void onSystemUiVisibilityChange(int visibility) {
        if (isFullscreen() && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            setFullscreen(false);
        }
    }

    private void onInfoClick(View view) {
        showInfo();
    }

    public static MediaItemResult getMediaListOf(MediaPagerFragment fragment) {
        return fragment.getMediaList();
    }

    public static boolean isCameraPreview(MediaPagerFragment fragment) {
        return fragment.isCameraPreview;
    }

    private void onDeleteClick(View view) {
        deleteItem();
    }

    private void onCommentsClick(View view) {
        showComments();
    }

    /**
     * onCreate reads the item id and the camera-preview flag back from these arguments. The folder
     * id is stored under the literal key "folderId".
     */
    public static MediaPagerFragment newInstance(long mediaId, long folderId, boolean isCameraPreview) {
        Bundle arguments = new Bundle();
        arguments.putLong(KEY_ITEM_ID, mediaId);
        arguments.putBoolean(KEY_IS_CAMERA_PREVIEW, isCameraPreview);
        arguments.putLong("folderId", folderId);
        MediaPagerFragment fragment = new MediaPagerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Calculates a name from an album to be displayed in the UI.
     *
     * @param bucket albums whose name is going to be displayed
     * @param list   list of buckets from which the given bucket is coming
     * @return name of the bucket to display
     */
    public static String getDisplayName(AlbumEntry bucket, MediaItemResult list) {
        // With albums "Red Car" and "Red Bus", the first word "Red" counts 2, so the results are
        // "Red C." and "Red B."; a unique "Blue Sky" gives just "Blue". A name without a space has
        // no initial and returns its first word.
        String name = bucket.getName();
        String displayName = getFirstWord(name);
        int shortNameCount = countMatchingNames(list, displayName);
        if (shortNameCount == 1) {
            return displayName;
        }
        char lastInitial = getLastInitial(name);
        return lastInitial != 0 ? displayName + " " + lastInitial + "." : displayName;
    }

    public static Bitmap drawableToBitmap(Context context, int id) {
        // createBitmap throws for a width or height of zero or less, so this helper needs a
        // drawable with a positive intrinsic size; a plain color drawable reports -1.
        Drawable drawable = ContextColors.getDrawable(context, id);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas btmCanvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, btmCanvas.getWidth(), btmCanvas.getHeight());
        drawable.draw(btmCanvas);
        return bitmap;
    }

    /**
     * As in removeFromCollection, missing metadata means there is no title for the dialog note, so
     * nothing happens.
     */
    private void removeFromMiDrive(MediaContainer metaData, MediaItem5 item) {
        if (metaData == null) {
            return;
        }

        showRemoveFromMiDriveDialog(item, metaData.getTitle(), false);
    }

    public static String getFirstWord(String name) {
        // "Red Car" gives "Red", a name without a space is returned whole, and a leading space
        // gives an empty string.
        int firstSpaceIndex = name.indexOf(' ');
        return firstSpaceIndex >= 0 ? name.substring(0, firstSpaceIndex) : name;
    }

    private void keepItem(MediaItem5 mediaItem) {
        keepMediaItem(mediaItem);
    }

    /**
     * Finds last initial of a name.
     *
     * @param name
     * @return last initial or zeroChar '\0' if not found
     */
    public static char getLastInitial(String name) {
        // "Red Car" gives 'C'. A trailing space, as in "Red ", or no space at all gives 0, which
        // getDisplayName treats as no initial.
        int lastSpaceIndex = name.lastIndexOf(' ');
        return (lastSpaceIndex >= 0 && lastSpaceIndex != name.length() - 1) ?
                name.charAt(lastSpaceIndex + 1) : 0;
    }

    private void openManageTags() {
        // The item id is added only when it is non-null, so the tags screen can start without any
        // ids.
        MediaActionBuilder jobParamsBuilder = new MediaActionBuilder()
                .setFromScreen(PageTarget.mediaView());
        Long id = getCurrentMediaItem().getMediaItemId();
        if (id != null) {
            jobParamsBuilder.setMediaItemIds(id);
        }
        EditTagsActivity.startFromFragment(this, jobParamsBuilder);
    }

    /**
     * Long.MIN_VALUE serves as the "no id" value across the class, for both a null item and a null
     * media item id.
     */
    public static long getItemId(MediaItem5 mediaItem) {
        return mediaItem != null && mediaItem.getMediaItemId() != null ? mediaItem.getMediaItemId() : Long.MIN_VALUE;
    }

    private void unprotectItem(MediaItem5 mediaItem) {
        // Uses the item's getId(), not its media item id, as the id passed to the unprotect
        // dialog.
        UnprotectMediaItemsDialog.showForItems(getChildFragmentManager(), new UnprotectMediaItemsParams.Builder()
                .setMediaIds(mediaItem.getId())
                .build());
    }

    public MoreActionItem getMoreAction() {
        return moreAction;
    }

    /**
     * External photos go to the system chooser; the other items go through ShareBuilder. The
     * pending flag marks a share started by a drop and picks the drag-and-drop screen target.
     */
    public final void shareItem(boolean pending) {
        MediaItem5 mediaItem = getCurrentMediaItem();
        if (mediaItem == null) {
            return;
        }
        if (mediaItem.isExternalPhoto()) {
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the shared content URI.
            startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_SEND)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setType(mediaItem.getMimeType())
                            .putExtra(Intent.EXTRA_STREAM, mediaItem.getUri()), null));
        } else if (mediaItem.isLocal()) {
            new ShareBuilder()
                    .setFromDragAndDrop(pending)
                    .setMediaItemIds(getItemId(mediaItem))
                    .setFromScreen(pending ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView())
                    .show(getChildFragmentManager());
        } else {
            new ShareBuilder()
                    .setFromDragAndDrop(pending)
                    .setMediaItemIds(getItemId(mediaItem))
                    .setFromScreen(pending ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView())
                    .show(getChildFragmentManager());
        }
    }

    @Override
    public void onDropHover(boolean hovered) {
        viewerControls.setDropHover(hovered);
    }

    /**
     * Looks up the file path through the item's content URI. The trim screen starts only if an
     * output file could be reserved next to that path. Request code 10031 routes the result to
     * onActivityResult, which imports the trimmed file.
     */
    public final void openVideoTrim() {
        long itemId = getItemId(getCurrentMediaItem());
        String path = null;
        Uri tempUri;
        if (itemId != Long.MIN_VALUE) {
            tempUri = MediaUris.getMediaItemUri(itemId);
            path = new ContentQuery(getContext(), tempUri)
                    .queryString(MediaColumns.PATH);
        } else {
            tempUri = null;
        }
        // A null path (no media item id, or no row) and a failed output reservation both end in
        // the same failure toast.
        if (path != null && prepareOutputFile(path)) {
            startActivityForResult(new Intent(getContext(), VideoTrimActivity.class)
                            .setData(tempUri),
                    10031);
        } else {
            Toast.makeText(getContext(), com.brirotix.R.string.trim_video_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null once the fragment is detached, because getMediaViewerActivity casts
     * getActivity().
     */
    public final String getShareKey() {
        return getActivity() != null ? getMediaViewerActivity().getSharingKey() : null;
    }

    /**
     * Computes one visibility set for the action-bar items and the phone-bar buttons. The
     * action-bar items are also hidden during a slideshow. The phone bar skips that test because
     * updatePagerVisibility hides the whole bar in a slideshow.
     */
    public final void updateActionVisibility() {
        MediaItem5 mediaItem = getCurrentMediaItem();
        MediaContainer mediaItemInfo = getCurrentItemInfo();
        boolean mediaItemLoaded = mediaItem != null;
        boolean isSharedViewer = isSharedViewerItem();
        boolean isLocalItem = mediaItemLoaded && mediaItem.isLocal();
        boolean isNew = mediaItemLoaded && mediaItem.getKind() == 2;
        boolean isUncommittedPhoto = mediaItemLoaded && mediaItem.isProtected();
        // Both flags share the same preconditions. If login is pending, showFavorite is true and
        // showUnfavorite false whatever the stored favorite is. Otherwise, a favorite item shows
        // unfavorite and any other item shows favorite.
        boolean showFavorite = !isSharedItem() && mediaItemLoaded && !isSharedViewer && isLocalItem
                && !isUncommittedPhoto && !isCameraPreviewRestricted(mediaItemInfo)
                && (!mediaItem.isFavorite() || userState.getSettings().isLoginPending());
        boolean showUnfavorite = !isSharedItem() && mediaItemLoaded && !isSharedViewer && isLocalItem
                && !isUncommittedPhoto && !isCameraPreviewRestricted(mediaItemInfo)
                && mediaItem.isFavorite() && !userState.getSettings().isLoginPending();
        // Keep is offered for items that are not local, or for any item while the activity runs as
        // a shared viewer.
        boolean showKeep = !isSharedItem() && mediaItemLoaded
                && (isSharedViewer || !isLocalItem);
        // Share is allowed for external photos, or for local items outside the shared viewer, but
        // never for protected items.
        boolean showShare = mediaItemLoaded && !isUncommittedPhoto && (
                isSharedItem() || (!isSharedViewer && isLocalItem)
        );
        boolean showComments = !isSharedItem() && mediaItemLoaded && !isSharedViewer && isNew;
        boolean showDelete = !isSharedItem() && mediaItemLoaded && isCollectionType(getMediaList());
        boolean showEdit = canEditPhoto() && !isUncommittedPhoto;

        // One action-bar item covers both states: it is visible if either button would be, and its
        // checked state marks the item as already a favorite.
        favoriteAction.setVisibleState((showFavorite || showUnfavorite) && !isInSlideshow());
        favoriteAction.setChecked(showUnfavorite);
        keepAction.setVisibleState(showKeep && !isInSlideshow());
        infoAction.setVisibleState(mediaItemLoaded && !isInSlideshow());
        exportAction.setVisibleState(showShare && !isInSlideshow());
        commentsAction.setVisibleState(showComments && !isInSlideshow());
        deleteAction.setVisibleState(showDelete && !isInSlideshow());

        moreAction.setVisibleState(!isSharedViewer && !isInSlideshow());

        favoriteButton.setVisibility(showFavorite ? View.VISIBLE : View.GONE);
        unfavoriteButton.setVisibility(showUnfavorite ? View.VISIBLE : View.GONE);
        this.shareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);
        keepButton.setVisibility(showKeep ? View.VISIBLE : View.GONE);
        editButton.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        infoButton.setVisibility(mediaItemLoaded ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        commentsButton.setVisibility(showComments ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean trySetPendingAction(PendingAction pendingAction) {
        // Returns false while not resumed, so the caller knows the action was not stored and
        // runPendingAction will not run it.
        if (isResumed()) {
            this.pendingAction = pendingAction;
            return true;
        }
        return false;
    }

    /**
     * External photos return their own URI. Other items return their local media URI only when the
     * database row has a local path or a media store id; otherwise the result is null.
     */
    public final Uri resolveContentUri(MediaItem5 mediaItem) {
        final boolean isUri = mediaItem.isExternalPhoto();
        Uri contentUri = null;

        if (isUri) {
            contentUri = mediaItem.getUri(); //shared item uri case
        } else {
            final Uri localUri = MediaUris.getMediaItemUri(mediaItem.getId());
            final Context context = getContext();

            // blockingFirst(null) waits on the calling thread until the query emits, and yields
            // null when the query completes empty.
            final MediaItemEntity mediaRecord = new ContentQuery(context, localUri)
                    .observeList(new MediaFileInfo(MediaColumns.LOCAL_FILE_PATH, MediaColumns.MEDIA_STORE_ID))
                    .map(MediaItemEntity::new)
                    .blockingFirst(null);
            String mediaItemPath;
            Long mediaStoreId;
            if (mediaRecord != null) {
                mediaItemPath = mediaRecord.getLocalFilePath();
                mediaStoreId = mediaRecord.getMediaStoreId();
            } else {
                mediaStoreId = null;
                mediaItemPath = null;
            }
            boolean mediaAvailable = !NullSafeStrings.isEmpty(mediaItemPath) || mediaStoreId != null;
            // A local item counts as available when it has a path or the media store holds it.
            // Otherwise null is returned, and setAsItem falls back to a download.
            if (mediaAvailable) {
                contentUri = localUri; //local uri case
            }
        }

        return contentUri;
    }

    /**
     * Makes the page at pos current: it updates currentItemId, tells the activity, refreshes chat
     * and metadata once per item, moves the carousel, shows a caption change and points the
     * comment list at the new item.
     */
    public final void onPagePositionChanged(int pos) {

        // The page callbacks can arrive after detach; getMediaViewerActivity would then return
        // null.
        if (getActivity() == null) {
            return;
        }

        TimelineEntry entry = pagerAdapter.getEntry(pos);
        if (entry == null) {
            return;
        }
        // Keeps the entry id here, while the refresh test below uses the media item id.
        currentItemId = entry.getItemId();
        getMediaViewerActivity().selectItem(entry.getItemId());
        long mediaItemId = getItemId(entry.getItem());

        // The refresh runs only for a real media item id that differs from the last refreshed one
        // and only outside the shared viewer. Swiping back and forth between the same two items
        // therefore refreshes each one again.
        if (mediaItemId != Long.MIN_VALUE && lastRefreshedId != mediaItemId && !isSharedViewerItem()) {
            lastRefreshedId = mediaItemId;
            ChatNavigator.open(getActivity(), mediaItemId);
            ChatNavigator.refreshMetadata(getActivity(), mediaItemId);
        }

        // Show carousel
        updateCarousel(true);

        // Moving from group A to group B shows B's caption and returning shows A's. The first
        // caption after start, when overlayText is still null, is only remembered and not shown.
        Text caption = entry.getGroup().getCaption();
        if (!NullSafe.equalsSafe(overlayText, caption)) {
            if (overlayText != null && caption != null) {
                showCaption(caption);
            }
            overlayText = caption;
        }

        // Runs last so the comment list follows currentItemId and the pager position set above.
        updateCommentTarget();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        onPagePositionChanged(pager.getCurrentItem());
        // The background comes from getPageBackground, so a fullscreen view outside a slideshow
        // crossfades to black.
        getMediaViewerActivity().crossfadeBackground(getPageBackground(currentItemId), isDispatchPending());
        updatePagerVisibility();
        if (getUserVisibleHint()) {
            updateActionBar();
            updateTitle();
            updateActions();
            updateActionVisibility();
            updatePagerSwipe();
        }
        updateMediaViewer();
        // Receives the system UI flags for the current fullscreen and drag state; dragging alone
        // also counts as fullscreen here.
        setContainerId(getSystemUiFlags(fullscreen || dragging, dragging));
    }

    public com.brirotix.ui.components.ViewPager getPager() {
        return pager;
    }

    /**
     * The chrome shows only outside fullscreen, dragging and slideshows. Shared items also hide
     * the carousel, and the bottom bar is shown only on phones while the pager is visible to the
     * user.
     */
    public final void updatePagerVisibility() {
        boolean chromeVisible = !isFullscreen() && !isDragging() && !isInSlideshow();
        boolean viewerVisible = getUserVisibleHint();
        boolean tabletLayout = Utilities.isTablet(getResources());
        boolean carouselVisible = chromeVisible && !isSharedItem();
        boolean bottomBarVisible = chromeVisible && !tabletLayout && viewerVisible;
        setVisibilityAnimated(carousel, carouselVisible, isDispatchPending());
        setBottomBarVisible(bottomBarVisible, isDispatchPending());
        pager.setVisibility(viewerVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the page's own background and falls back to the not-found drawable, loaded once, when
     * the image failed to load. Any non-null result is remembered in currentBackground. Fullscreen
     * outside a slideshow returns black instead.
     */
    public final Drawable getPageBackground(long itemId) {
        final MediaImageView imageView = pagerAdapter.findImageView(pager, itemId);
        Drawable result = imageView != null ? imageView.getBackground() : null;
        if (result == null && imageView != null && imageView.isLoadFailed()) {
            if (notFoundBackground == null) {
                notFoundBackground = ContextColors.getDrawable(
                        getContext(), com.brirotix.R.drawable.photo_not_found_background);
            }
            result = notFoundBackground;
        }
        if (result != null) {
            currentBackground = result;
        }
        return fullscreen && !isInSlideshow() ? blackBackground : currentBackground;
    }

    /**
     * Guests get the login dialog instead. The pending flag marks a call started by a drop and
     * selects the drag-and-drop screen target.
     */
    public final void showRemoveFromCollectionDialog(MediaItem5 mediaItem, String note,
                                                     boolean pending) {
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getFragmentManager());
            return;
        }

        new RemoveFromCollectionBuilder()
                .setCollectionId(getMediaViewerActivity().getContainerId())
                .setEntryId(mediaItem.getId())
                .setTarget(pending ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView())
                .setPending(pending)
                .show(getChildFragmentManager(), note);
    }

    /**
     * Needs notificationView and pager, so it runs only after the view binding in onViewCreated.
     * It also sets the adapter, which the preloader created next in onViewCreated relies on.
     */
    public void initPager() {
        topPanelEnterAnim = AnimationUtils.loadAnimation(getActivity(), com.brirotix.R.anim.top_panel_enter);
        topPanelExitAnim = AnimationUtils.loadAnimation(getActivity(), com.brirotix.R.anim.top_panel_exit);

        // Starts GONE because showCaption and hideRunnable use the GONE state to decide whether to
        // play the enter animation.
        notificationView.setVisibility(View.GONE);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A manual drag during a slideshow restarts the full 5000 ms countdown from now,
                // so the auto-advance does not fire right after the user's own swipe.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && isInSlideshow()) {
                    lastSlideshowTime = System.currentTimeMillis();
                    getMainHandler().removeCallbacks(slideshowRunnable);
                    getMainHandler().postDelayed(slideshowRunnable, SLIDESHOW_DURATION);
                }
            }

            @Override
            public void onPageSelected(int pos) {
                MediaItemResult media = getMediaList();

                // In camera preview, page 0 is the camera card. As task root, landing on it closes
                // the activity once there are other items or the pager was already set up. On a
                // first start with only the card and camera permission, the pager moves once to
                // page 1.
                if (isCameraPreview && pos == 0 && media != null) { //picture in preview = "Camera" card
                    if (getActivity().isTaskRoot() && (media.getItemCount() > 1 || pagerInitialized)) {
                        getActivity().finish();
                    } else if (PermissionUtils.isGranted(getContext(), "android.permission.CAMERA")
                            && media.getItemCount() <= 1 && !pagerInitialized) {
                        pagerInitialized = true;
                        pager.setCurrentItem(1);
                    }
                }

                // Every third selection logs the swipe event unless a slideshow is running. The
                // counter resets at 3 either way, so selections 1, 2, 3 log once and the count
                // starts over.
                if (++pageChangeCount >= 3) {
                    if (getAppComponent() != null && !isInSlideshow()) {
                        getAppComponent().getSettings().logEvent("GallerySwipeMediaViewItem3Times");
                    }
                    pageChangeCount = 0;
                }

                // notify event listeners that page has settled
                // new set of menu items will be built.
                notifyActivityResumed();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        pager.setAdapter(pagerAdapter);
        // Leaves a 25 dp gap between neighbouring pages, converted to pixels for this screen.
        pager.setPageMargin(Utilities.dpToPx(getResources(), 25.0F));
        pager.setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChange);
        // The zoom limit is read once, when the pager is set up.
        pagerAdapter.setMaxZoom(getMaxZoom());
    }

    /**
     * Same guest check and screen-target choice as showRemoveFromCollectionDialog, with the item's
     * id passed as the drive item id.
     */
    public final void showRemoveFromMiDriveDialog(MediaItem5 mediaItem, String note, boolean pending) {
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getFragmentManager());
            return;
        }

        new ActionArgs()
                .setMiDriveItemIds(mediaItem.getId())
                .setFromScreen(pending ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView())
                .setFromDragAndDrop(pending)
                .show(getChildFragmentManager(), note);
    }

    /**
     * The carousel is built only in the tablet layout and only for non-shared items. Otherwise it
     * is hidden and the field set to null, which the later carousel code tests.
     */
    public final void initCarousel() {
        if (Utilities.isTablet(getResources()) && !isSharedItem()) {
            CarouselItemAdapter itemAdapter = new CarouselItemAdapter();
            carouselAdapter = new MediaItemBinder(this);
            CarouselLayoutBuilder layoutBuilder = new CarouselLayoutBuilder(
                    getResources(), carouselAdapter, itemAdapter);
            pageUpdates = carousel.attachLayoutBuilder(layoutBuilder);
            carouselReady = true;
            return;
        }
        carousel.setVisibility(View.GONE);
        carousel = null;
    }

    public final void updateActionBar() {
        // Installs the custom title layout on the router, and hides the shadow under the action
        // bar in fullscreen.
        getRouter().setCustomLayout(actionBarHelper);
        actionBarShadow.setVisibility(isFullscreen() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isInfoReady() {
        // Metadata is offered only outside the shared viewer and slideshows, and never for shared
        // or protected items.
        return getActivity() != null && !getMediaViewerActivity().isSharedViewer()
                && !isSharedItem() && !isTrashedItem() && !isInSlideshow();
    }

    /**
     * Inflates the drop-target layer the first time a drag starts. Nulling the stub makes later
     * calls return at once, so the controller and the targets are built a single time.
     */
    public final void initDragAndDrop() {
        ViewStub stub = this.dragAndDropStub;
        if (stub == null) {
            return;
        }
        View layout = stub.inflate();
        this.dragAndDropStub = null;

        finishAnimation = (DropActionFinishAnimation) layout.findViewById(com.brirotix.R.id.drop_action_finish_animation);
        ViewGroup topToolbar = (ViewGroup) layout.findViewById(com.brirotix.R.id.top_drag_n_drop);
        ViewGroup bottomToolbar = (ViewGroup) layout.findViewById(com.brirotix.R.id.bottom_drag_n_drop);
        dropTargets = new DropActionTargets(layout);

        // The display metrics are passed to the controller together with the two toolbars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        dragController = new DropTargetsController(
                topToolbar,
                bottomToolbar,
                displayMetrics,
                this,
                finishAnimation, getResources());

        // Re-enables the pager swipe that hitTest turned off during the drag, once the drop
        // animation has finished.
        finishAnimation.setFinishCallback(() -> {
            dragController.finish();
            pager.setSwipeEnabled(true);
        });

        // Fills the repeat target from a summary that may have loaded before the layer existed.
        updateCollectionAction();
    }

    /**
     * Builds the "position of count" title inside the current page's group, and uses the item's
     * title for shared items instead.
     */
    public final void updateTitle() {
        int pos = pager.getCurrentItem();
        int count = pagerAdapter.getCount();
        MediaItemGroup group = null;
        TimelineEntry entry;
        if (count != 0) {
            entry = pagerAdapter.getEntry(pos);
        } else {
            entry = null;
        }
        if (entry != null) {
            group = entry.getGroup();
        }

        boolean isEdit = getCurrentMediaItem() != null;
        int groupPos = group != null ? pagerAdapter.getGroupStart(group) : 0;

        // Without camera preview, a group starting at index 10 with pos 12 gives 1 + 12 - 10 = 3.
        // In camera preview no 1 is added and the count drops by one, because the camera card
        // takes a slot.
        int pagerPosition = (!isCameraPreview ? 1 : 0) + pos - groupPos;
        int itemCount = entry != null ? entry.getGroup().getItems().size() - (isCameraPreview ? 1 : 0) : 0;
        String sharerName = entry != null && entry.getItem() != null ? entry.getItem().getTitle() : "";
        String title = getString(com.brirotix.R.string.photo_fullscreen_title, pagerPosition, itemCount);
        actionBarHelper.setTitleVisible(isEdit);
        actionBarHelper.setTitle(!isSharedItem() ? title : sharerName);
        // In camera preview or for shared items only the home button is refreshed; otherwise
        // navigation is hidden during a slideshow and shown outside it.
        if (!isCameraPreview && !isSharedItem()) {
            if (isInSlideshow()) {
                actionBarHelper.hideNavigation();
            } else {
                actionBarHelper.showNavigation();
            }
        } else {
            actionBarHelper.refreshHome();
        }
    }

    /**
     * Returns true for list types 1, 2, 3, 7, 8, 9 and 11, and false for a null list.
     * updateActionVisibility uses it to decide whether delete is offered.
     */
    public final boolean isCollectionType(MediaItemResult o) {
        return o != null && (o.getType() == 1 ||
                o.getType() == 2 ||
                o.getType() == 3 ||
                o.getType() == 7 ||
                o.getType() == 9 ||
                o.getType() == 8 ||
                o.getType() == 11);
    }

    public final void updateActions() {
        // Tablets put the full action row in the action bar. Phones show only the overflow item
        // and the slideshow button there, because the phone bar holds the other actions.
        boolean tabletLayout = Utilities.isTablet(getResources());
        if (tabletLayout) {
            if (isSharedItem()) {
                actionBarHelper.setActionButtons(exportAction, infoAction, moreAction, slideshowAction);
            } else {
                if (isSlideshowEligible()) {
                    actionBarHelper.setActionButtons(
                            favoriteAction, deleteAction, keepAction, infoAction, commentsAction, exportAction, moreAction, slideshowAction);
                } else {
                    actionBarHelper.setActionButtons(
                            favoriteAction, deleteAction, keepAction, infoAction, commentsAction, exportAction, moreAction);
                }
            }
        } else {
            if (isSharedItem()) {
                actionBarHelper.setActionButtons(exportAction, moreAction, slideshowAction);
            } else {
                if (isSlideshowEligible()) {
                    actionBarHelper.setActionButtons(moreAction, slideshowAction);
                } else {
                    actionBarHelper.setActionButtons(moreAction);
                }
            }
        }
    }

    public final boolean canEditPhoto() {
        MediaItem5 mediaItem = getCurrentMediaItem();
        // Source type 7 is never editable. Editing is off on tablets, and file names ending in gif
        // are excluded.
        if (mediaItem == null || mediaItem.getKind() == 7) {
            return false;
        }
        boolean smartphoneLayout = !Utilities.isTablet(getContext());
        boolean photoEditable = mediaItem.getMediaType() == 1 &&
                !Utilities.endsWithExtension(mediaItem.getFileName(), "gif");
        return smartphoneLayout && photoEditable;
    }

    /**
     * Swiping is off for shared-viewer, protected and shared items, during slideshows, and once
     * the drag-and-drop gesture has been used, a flag hitTest sets in gestureState.
     */
    public final void updatePagerSwipe() {
        boolean pagerSwipeEnabled = !isSharedViewerItem() && !isTrashedItem() && !isSharedItem()
                && !gestureState.isUsedOnce() && !isInSlideshow();
        pagerAdapter.setDragEnabled(pager, pagerSwipeEnabled);
    }

    public final boolean canTrimVideo() {
        MediaItem5 mediaItem = getCurrentMediaItem();
        // Only videos (media type 2) with an mp4 file name can be trimmed, never on a tablet device
        // or for source type 7.
        if (mediaItem == null || mediaItem.getKind() == 7) {
            return false;
        }
        boolean smartphoneLayout = !Utilities.isTablet();
        boolean videoTrimmable = mediaItem.getMediaType() == 2 &&
                Utilities.endsWithExtension(mediaItem.getFileName(), "mp4");
        return smartphoneLayout && videoTrimmable;
    }

    /**
     * Hands the current page's views to the comments layout so it can move them with the panel,
     * then either opens the comments once for the launch item or re-expands a panel that is
     * already shown.
     */
    public final void updateMediaViewer() {
        MediaPagerAdapter.PageViewHolder pageViewHolder = pagerAdapter.findViewHolder(pager, currentItemId);
        if (pageViewHolder != null) {
            viewerLayout.setImageView(pageViewHolder.imageView);
            viewerLayout.setPlayIconView(pageViewHolder.playIconView);
            viewerLayout.setMpoIconView(pageViewHolder.mpoIconView);
            viewerLayout.setSphereIconView(pageViewHolder.sphereIconView);
            viewerLayout.setAuthorView(pageViewHolder.authorView);
            viewerLayout.setDragAndDropHint(pageViewHolder.dragAndDropHint);
            viewerLayout.setQuickActionView(pageViewHolder.quickActionView);
            viewerLayout.setMediaItemView(pageViewHolder.mediaItemView);
        }
        viewerLayout.setMediaViewerTitle(actionBarHelper.getTitleView());
        // Uses a height of 0 when the router is not an ActionBar.
        viewerLayout.setActionBarHeight(getRouter() instanceof ActionBar
                ? ((ActionBar) getRouter()).getBottom() : 0);
        viewerLayout.setActionBarLayout(actionBarHelper);

        long intentItemId = getMediaViewerActivity().initMediaItemId;
        boolean isIntentItem = getCurrentMediaItem() != null && intentItemId ==
                getItemId(getCurrentMediaItem());
        TileImageView tileImageView = pagerAdapter.findImageView(pager, currentItemId);
        // Auto-opening needs the comments flag from the launch, a phone, the page being the item
        // the activity was launched with, and a tile image that is ready. The flag is cleared at
        // once, so this happens a single time.
        boolean autofill = getMediaViewerActivity().getShowComments()
                && !Utilities.isTablet(getContext())
                && isIntentItem && tileImageView != null && tileImageView.isReady();
        if (autofill) {
            getMediaViewerActivity().setShowComments(false);
            openCommentsPanel(false);
        } else if (viewerLayout.isPanelShown() && !viewerLayout.isAnimationRunning()) {
            boolean hasNoComments = commentList.hasNoComments();
            viewerLayout.expand(false, hasNoComments);
        }
    }

    public final boolean isSharedItem() {
        return getCurrentMediaItem() != null && getCurrentMediaItem().isExternalPhoto();
    }

    /**
     * In the shared viewer, the current item is kept with a freshly generated request id. The same
     * id goes to the IndicatorDialog, which ties the progress dialog to that request. Otherwise a
     * KeepMediaBuilder runs for the given item.
     */
    public final void keepMediaItem(MediaItem5 mediaItem) {
        long id = getItemId(mediaItem);
        if (isSharedViewerItem()) {
            final MediaItem5 localMediaItem = getCurrentMediaItem();
            final String downloadId = UUID.randomUUID().toString();
            if (localMediaItem != null && localMediaItem.getMediaItemId() != null) {
                new SharedItemInfo()
                        .setItemId(localMediaItem.getMediaItemId())
                        .setRequestId(downloadId)
                        .setOwnerId(getShareKey())
                        .keep(getContext());
                IndicatorDialog.newInstance(
                        downloadId,
                        null,
                        getString(com.brirotix.R.string.shared_item_keeping),
                        true).show(getChildFragmentManager(), null);
            }
        } else {
            new KeepMediaBuilder()
                    .addMediaItemId(id)
                    .execute(getChildFragmentManager());
        }
    }

    /**
     * Returns the controller's move result while dragging. A false result ends the drag without
     * animation. A true result keeps the pager from swiping and records that the gesture has been
     * used, which updatePagerSwipe reads.
     */
    @Override
    public boolean hitTest(DragLayout parent, int devX, int devY, PointF pagerShiftOut) {
        if (dragging) {
            boolean result = dragController.move(parent.getContext(), devX, devY, pagerShiftOut);
            if (!result) {
                resetDrag(false);
            } else {
                // Proceed with dragging
                pager.setSwipeEnabled(false);
                if (!gestureState.isUsedOnce()) {
                    gestureState.setUsedOnce(true);
                }
            }
            return result;
        }
        // Do not deliver drag move events if there is no active gesture
        return false;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * currentItemId is set before the pager's animated move begins.
     */
    public void moveToItem(long itemId, int index) {
        currentItemId = itemId;
        pager.setCurrentItem(index, true);
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * When the id is found in the media list, the pager moves there and the pending id is cleared.
     * Otherwise the id is stored, null included, and updateData tries it again after the next data
     * swap.
     */
    public final boolean openPendingItem(Long itemId) {
        MediaItemResult itemBundle = getMediaList();
        if (itemId != null && itemBundle != null) {
            TimelineEntry entry = itemBundle.findEntry(itemId);
            if (entry != null) {
                int index = itemBundle.indexOf(entry.getItemId());
                moveToItem(entry.getItemId(), index);
                this.pendingOpenItemId = null;
                return true;
            }
        }
        this.pendingOpenItemId = itemId;
        return false;
    }

    public boolean isInSlideshow() {
        return inSlideshow;
    }

    /**
     * A null view is accepted because the carousel field is null on phones. The visibility
     * switches at once, while the optional 300 ms alpha animation runs alongside it.
     */
    public final void setVisibilityAnimated(View view, boolean visible, boolean animate) {
        if (view == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (view.getVisibility() != visibility) {
            if (animate) {
                view.startAnimation(new ExitAnimation(300L));
                view.animate()
                        .alpha(visible ? 1.0F : 0.0F)
                        .setDuration(300L)
                        .withLayer()
                        .start();
            }
            view.setVisibility(visibility);
        }
    }

    public boolean isLayoutExpanded() {
        return viewerLayout.isPanelShown();
    }

    public final void applyFavorite(long id, boolean isFav) {
        if (!isFav) {
            MediaViewerActivity activity = getMediaViewerActivity();
            // This is an equality test, not a bit test: the item is kept in the activity's list,
            // though it leaves the favorites, only when the viewer mode is exactly 8. It is kept
            // before the favorite task runs.
            if (activity != null && activity.getMode() == 8) {
                activity.addCachedItemId(id);
            }
        }
        new FavoriteMediaArgs()
                .setMediaItemIds(id)
                .setFavorite(isFav)
                .setSkipNotification(false)
                .setFromScreen(PageTarget.mediaView())
                .startFavoriteAction(getContext());
    }

    /**
     * Items whose isProtected() is true count as trashed here.
     */
    public final boolean isTrashedItem() {
        MediaItem5 mediaItem = getCurrentMediaItem();
        return mediaItem != null && mediaItem.isProtected();
    }

    /**
     * No refresh is sent when the value is unchanged, so repeated calls from system UI changes do
     * not rebuild the menus.
     */
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            notifyActivityResumed();
        }
    }

    public final boolean isSharedViewerItem() {
        return getActivity() != null && getMediaViewerActivity().isSharedViewer();
    }

    public final void setDragging(boolean dragging) {
        if (this.dragging != dragging) {
            this.dragging = dragging;
            notifyActivityResumed();
        }
    }

    public boolean isCameraPreviewRestricted() {
        return getMediaViewerActivity() != null
                && getMediaViewerActivity().getShowComments();
    }

    public void setCurrentItemId(long itemId) {
        currentItemId = itemId;
    }

    @Override
    public void onResultReceived(int requestId, Bundle result) {
        super.onResultReceived(requestId, result);
        if (requestId == com.brirotix.R.id.message_media_items_restored) {
            long[] itemIds = result.getLongArray("mediaItemIds");
            if (itemIds != null && itemIds.length == 1) {
                openPendingItem(itemIds[0]);
            }
        }
    }

    /**
     * Camera preview is restricted unless the container metadata carries flag 32; with null
     * metadata a camera preview always counts as restricted.
     */
    public final boolean isCameraPreviewRestricted(MediaContainer mediaItemInfo) {
        boolean canShowPreviews = mediaItemInfo != null && mediaItemInfo.hasFlag(32);
        return isCameraPreview && !canShowPreviews;
    }

    /**
     * With no current item, the comment list gets Long.MIN_VALUE as id and 0 as media type.
     */
    public final void updateCommentTarget() {
        if (commentList == null) {
            return;
        }
        MediaItem5 item = getCurrentMediaItem();

        Long itemId = item != null
                ? item.getId() : null;
        Integer mediaType = item != null
                ? item.getMediaType() : null;
        commentList.setMediaItem(itemId != null ? itemId : Long.MIN_VALUE,
                mediaType != null ? mediaType : 0);
    }

    /**
     * Changes the bar and plays the enter or exit animation only when the visibility really
     * changes.
     */
    public final void setBottomBarVisible(boolean visible, boolean allowAnimation) {
        int viewVisible = visible ? View.VISIBLE : View.GONE;
        if (phoneBar.getVisibility() != viewVisible) {
            phoneBar.setVisibility(viewVisible);
            if (allowAnimation) {
                int anim = visible ? com.brirotix.R.anim.bottom_panel_enter : com.brirotix.R.anim.bottom_panel_exit;
                phoneBar.startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
            }
        }
    }

    /**
     * Removing the pending hide before posting it again restarts the 2000 ms window, so fast
     * swipes keep the banner up until two seconds after the last caption change.
     */
    public final void showCaption(Text caption) {
        notificationView.setText(caption);
        if (notificationView.getVisibility() == View.GONE) {
            notificationView.setVisibility(View.VISIBLE);
            notificationView.startAnimation(topPanelEnterAnim);
        }

        removeMainCallback(hideRunnable);
        postDelayedOnMain(hideRunnable, TOP_PANEL_ANIMATION_DURATION);
    }

    @Override
    public void onDrop(DragLayout parent, int devX, int devY) {
        if (dragging) {
            dragController.drop(devX, devY);
        }
    }

    public final boolean isSlideshowEligible() {
        // A slideshow needs a non-empty list of type 2 or 6 and an image (media type 1) as the
        // current item.
        return getMediaList() != null
                && (getMediaList().getType() == 2 || getMediaList().getType() == 6)
                && getMediaList().getItemCount() > 0
                && getCurrentMediaItem() != null
                && getCurrentMediaItem().getMediaType() == 1;
    }

    public void toggleSlideshow(boolean notifyActionBar) {
        // Pending advances are removed first so that a toggle never leaves two runnables queued.
        // Entering a slideshow starts the timer, pauses the activity's loading and turns on
        // fullscreen; leaving reverses each of these.
        getMainHandler().removeCallbacks(slideshowRunnable);
        inSlideshow ^= true;
        slideshowAction.setPlaying(isInSlideshow());
        if (isInSlideshow()) {
            lastSlideshowTime = System.currentTimeMillis();
            getMainHandler().postDelayed(slideshowRunnable, SLIDESHOW_DURATION);
        }
        getMediaViewerActivity().setLoadingPaused(inSlideshow);
        setFullscreen(inSlideshow); // Slide Show has one mode, full screen.

        // onActivityCreated passes false because the UI refresh runs later, when the fragment is
        // shown.
        if (notifyActionBar) {
            notifyActivityResumed();
        }
    }

    /**
     * Scrolls the carousel only when the pager position has changed, animating only if the
     * carousel is visible and animation was asked for, and queues the entry with the current
     * result for the carousel binder.
     */
    public final void updateCarousel(boolean animated) {
        if (this.carousel != null && getActivity() != null) {
            TimelineEntry entry = pagerAdapter.getEntry(pager.getCurrentItem());
            if (entry != null) {
                if (lastCarouselPosition != pager.getCurrentItem()) {
                    lastCarouselPosition = pager.getCurrentItem();
                    ListView carousel = this.carousel;
                    carousel.requestScrollToItem(carouselAdapter, entry,
                            carousel.getVisibility() == View.VISIBLE && animated);
                    MediaItemResult itemBundle = getMediaViewerActivity().getMediaResult();
                    pageUpdates.addItem(new DataPair(itemBundle, entry));
                } else {
                    // The same position again clears the queued updates instead of scrolling.
                    pageUpdates.clearHandler();
                }
            }
        }
    }

    /**
     * Swaps in the activity's current result, restores the position of currentItemId, refreshes
     * the page state and the carousel, and finally retries a pending item id.
     */
    public void updateData() {

        if (getActivity() == null) {
            return;
        }

        MediaItemResult itemBundle = getMediaViewerActivity().getMediaResult();
        // A negative result from swapData, handled below, falls back to the pager's current
        // position.
        int newPos = pagerAdapter.swapData(pager, itemBundle, currentItemId);
        // Without a current item id, camera preview moves one page past the camera card: from page
        // 0 the pager goes to page 1.
        if (currentItemId == Long.MIN_VALUE) {
            if (isCameraPreview) {
                newPos = pager.getCurrentItem() + 1;
            } else {
                newPos = pager.getCurrentItem();
            }
        }
        if (newPos < 0) {
            newPos = pager.getCurrentItem();
        }
        if (newPos >= 0) {
            pager.setCurrentItem(newPos, false);
            pagerInitialized = true;
            // The carousel position is moved along only after the carousel has scrolled to a page
            // past the first.
            if (lastCarouselPosition > 0) {
                lastCarouselPosition = newPos;
            }
        }
        AppLog.debug(TAG, "updateData: position = %s", newPos);

        // Skipped for an empty result, where no entry exists for the position.
        if (pagerAdapter.getCount() > 0) {
            onPagePositionChanged(pager.getCurrentItem());
        }

        if (carousel != null) {
            // The first update after initCarousel scrolls without animation, since carouselReady
            // is still true, and then clears the flag; later updates only queue the entry.
            if (carouselReady || newPos < 0) {
                updateCarousel(!carouselReady);
                carouselReady = false;
            } else {
                TimelineEntry entry = pagerAdapter.getEntry(pager.getCurrentItem());
                pageUpdates.addItem(new DataPair(itemBundle, entry));
            }
        }

        openPendingItem(pendingOpenItemId);
    }

    /**
     * Drop version of setAsLiveWallpaper: it skips the fullscreen and drag checks and logs against
     * the drag-and-drop screen target.
     */
    public final void applyLiveWallpaper(MediaItem5 mediaItem) {
        new DialogBuilder()
                .setType(2)
                .setIds(getItemId(mediaItem))
                .setEnabled(true)
                .create()
                .start(getContext());
        PageTarget actionKey = PageTarget.mediaViewDragAndDrop();
        MediaActionEvents.setAsWallpaper().proceed(actionKey).send();
    }

    /**
     * Sets which drop targets appear for the item being dragged. It does nothing until
     * initDragAndDrop has built the targets.
     */
    public final void updateMenuItems(MediaItem5 localMediaItem, MediaContainer mediaItemInfo) {

        //update visibility of drop targets when sliding along the album
        if (dropTargets == null) {
            return;
        }

        boolean isLocalItem = localMediaItem != null && localMediaItem.isLocal();
        // The drive counts as holding the item when its metadata marks it a slideshow item or the
        // list's own role is 0 or 1.
        boolean isInMiDrive = (mediaItemInfo != null && mediaItemInfo.isSlideshowItem())
                || (getMediaList() != null && (getMediaList().ownRole == 1
                || getMediaList().ownRole == 0));
        boolean isNew = localMediaItem != null && localMediaItem.getKind() == 2;
        boolean isInCollection = localMediaItem != null && localMediaItem.getKind() == 4;
        boolean isImage = localMediaItem != null && localMediaItem.getMediaType() == 1;
        boolean showKeep = !isLocalItem;
        boolean showRemoveFromMiDrive = isNew && (isLocalItem || isInMiDrive);
        boolean showLiveWallPaper = NotificationChecker.isSupported(getContext()) && isImage;
        // Availability 1 from the cloud checker is what shows the family-drive target.
        boolean showFamilyDrive = getAppComponent().getCloudAvailabilityChecker().getAvailability() == 1;

        dropTargets.keep.setVisibility(showKeep ? View.VISIBLE : View.GONE);
        dropTargets.removeFromCollection.setVisibility(isInCollection ? View.VISIBLE : View.GONE);
        dropTargets.removeFromMiDrive.setVisibility(showRemoveFromMiDrive ? View.VISIBLE : View.GONE);
        dropTargets.delete.setVisibility(isLocalItem ? View.VISIBLE : View.GONE);
        // The repeat target needs a loaded summary group; updateCollectionAction fills in its icon
        // and text.
        dropTargets.repeat.setVisibility(itemGroup != null ? View.VISIBLE : View.GONE);
        dropTargets.addToLiveWallpaper.setVisibility(showLiveWallPaper ? View.VISIBLE : View.GONE);
        dropTargets.addToFamilyDrive.setVisibility(showFamilyDrive ? View.VISIBLE : View.GONE);
    }

    public final void showCollectionPicker(long itemId, boolean isLocal, boolean repeat) {
        // The remembered selection is cleared first. Cloud items to keep are confirmed in a
        // dialog first; otherwise the picker opens.
        actionHelper.clearSession();
        AddToCollectionBuilder builder = new AddToCollectionBuilder();
        ((AddToCollectionBuilder) builder.setFromScreen(repeat ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView()))
                .setFromDragAndDrop(repeat);
        // Non-local items are passed as keep ids and local items as plain media ids.
        if (!isLocal) {
            builder.setKeepMediaItemIds(itemId);
        } else {
            builder.setMediaItemIds(itemId);
        }
        if (builder.needsConfirmation()) {
            builder.showAddDialog(getChildFragmentManager());
        } else {
            builder.addFromActivity(getActivity(), getChildFragmentManager());
        }
    }

    /**
     * Mirrors the loaded summary group on the repeat drop target: the icon follows the group's
     * action, and the title and items come from the group. It does nothing until the drop layer
     * exists.
     */
    public final void updateCollectionAction() {
        DropActionTargets targets = this.dropTargets;
        if (targets == null) {
            return;
        }
        if (itemGroup != null) {
            targets.repeat.setVisibility(View.VISIBLE);
            int icon = itemGroup.owner.getAction() == PendingAction.addToCollection
                    ? com.brirotix.R.drawable.i_32_other_collections_add
                    : com.brirotix.R.drawable.i_32_other_midrive_add;
            this.dropTargets.repeat.setBaseBitmap(drawableToBitmap(getContext(), icon));
            this.dropTargets.repeat.setText(itemGroup.title);
            this.dropTargets.repeat.setCollectionsInfo(itemGroup.items);
        } else {
            targets.repeat.setVisibility(View.GONE);
        }
    }

    public final void addToCollection(MediaItem5 mediaItem, boolean pending) {
        showCollectionPicker(getItemId(mediaItem), mediaItem.isLocal(), pending);
    }

    @Override
    public void onCancel() {
        if (dragging) {
            resetDrag(false);
        }
        viewerControls.expand();
    }

    /**
     * Works like showCollectionPicker for the drive: the session is cleared, cloud items go as
     * keep ids, and a needed confirmation opens the first-action dialog with the dialog's bundle.
     */
    public final void addToMiDrive(MediaItem5 mediaItem, boolean pending) {
        actionHelper.clearSession();
        long itemId = getItemId(mediaItem);
        AddToCollectionDialog dialog = new AddToCollectionDialog()
                .setFromScreen(pending ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView())
                .setFromDragAndDrop(pending);
        if (!mediaItem.isLocal()) {
            dialog.setKeepMediaItemIds(itemId);
        } else {
            dialog.setMediaItemIds(itemId);
        }
        if (dialog.needsConfirmation()) {
            ActionConfirmDialog.showFirstActionDialog(getChildFragmentManager(), dialog.toBundle());
        } else {
            dialog.show(getActivity(), getChildFragmentManager());
        }
    }

    @Override
    public void onDragEnd() {
        viewerControls.onDragEnd();
    }

    /**
     * Looks the item up by getId() in the current list; an index below 0 leaves the pager where it
     * is.
     */
    public void showItem(MediaItem5 mediaItem) {
        if (!isActive()) {
            return;
        }
        MediaItemResult itemBundle = getMediaList();
        if (itemBundle == null) {
            return;
        }
        int index = itemBundle.indexOf(mediaItem.getId());
        if (index >= 0) {
            pager.setCurrentItem(index, true);
        }
    }

    /**
     * A non-empty debug option wins over the system property. A value that fails to parse, or is
     * negative, becomes 1: "2.5" gives 2.5, while "abc" and "-3" give 1. A value of 0 passes the
     * check and is returned as 0.
     */
    public final float getMaxZoom() {
        String debugZoom = RuntimeConfig.get().options.getMediaViewMaxZoom();
        String systemZoom = SystemPropertyReader.read(getContext(), "ro.mmx.gallery.zoom");
        String zoomString = !NullSafeStrings.isEmpty(debugZoom) ? debugZoom : systemZoom;
        float zoom = Float.NaN;
        if (!NullSafeStrings.isEmpty(zoomString)) {
            try {
                zoom = Float.parseFloat(zoomString);
            } catch (NumberFormatException e) {
                // Pass
            }
        }
        if (Float.isNaN(zoom) || zoom < 0) {
            zoom = 1;
        }
        AppLog.info(TAG, "max zoom debug=%s system=%s parsed=%.2f",
                debugZoom, systemZoom, zoom);
        return zoom;
    }

    public final void onPickedItem(OutputImporter.Result result) {
        // Once the importer reports the new item's id, it is cancelled and the pager moves to that
        // item, or keeps it pending until the list contains it.
        if (result.mediaItemId != null) {
            OutputImporter.cancel(this);
            openPendingItem(result.mediaItemId);
        }
    }

    /**
     * Request 10002 reopens the collection picker for the saved item and owner flag, and request
     * 10014 marks the saved item as a favorite. The state is cleared after any request code while
     * pending, matched or not.
     */
    public final void handlePendingResult(int requestCode, int resultCode, Intent data) {
        if (!pendingState.isPending()) {
            return;
        }
        if (requestCode == 10002) {
            showCollectionPicker(pendingState.getItemId(), pendingState.isOwned(), false);
        } else if (requestCode == 10014) {
            applyFavorite(pendingState.getItemId(), true);
        }
        pendingState.clear();
    }

    /**
     * Reserves the next free edited-file name beside the source. A folder that cannot be created
     * is only logged; the result depends only on whether the file itself could be created.
     */
    public final boolean prepareOutputFile(String path) {
        File outFile = EditedImageFileUtils.getAvailableEditedFile(new File(path));
        File parent = outFile.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            AppLog.warn(TAG, "unable to create output folder: %s", parent.getAbsolutePath());
        }
        if (!EditedImageFileUtils.tryCreateFile(outFile)) {
            AppLog.info(TAG, "unable to write output file: %s", outFile.getAbsolutePath());
            return false;
        }
        return true;
    }

    public void setAsLiveWallpaper() {
        // Same guard as the other menu actions: nothing happens in fullscreen, during a drag, or
        // without a current item.
        if (isActive() && !isFullscreen() && !isDragging()) {
            final MediaItem5 mediaItem = getCurrentMediaItem();
            if (mediaItem == null) {
                return;
            }
            new DialogBuilder()
                    .setType(2)
                    .setIds(getItemId(mediaItem))
                    .setEnabled(true)
                    .create()
                    .start(getContext());
            PageTarget actionKey = PageTarget.mediaView();
            MediaActionEvents.setAsWallpaper().proceed(actionKey).send();
        }
    }

    public void setLayoutExpanded(boolean expanded) {
        viewerLayout.collapse(expanded);
    }

    /**
     * Tablets open comments through the activity. Phones expand the panel inside this layout and
     * then refresh the menus.
     */
    public void showComments() {
        if (isActive() && !isFullscreen() && !isDragging()) {
            if (Utilities.isTablet(getResources())) {
                getMediaViewerActivity().openComments(true);
            } else {
                openCommentsPanel(true);
                notifyActivityResumed();
            }
        }
    }

    /**
     * Accepts the drag and sets up the drop UI in order. initDragAndDrop must come before
     * updateMenuItems and dragController.start, because the targets and the controller are null
     * until it has run once.
     */
    @Override
    public boolean onDragStart(DragLayout parent) {
        if (isActive() && !isActivityAlive()) {
            MediaItem5 mediaItem = getCurrentMediaItem();
            if (mediaItem != null) {
                ((ActionStep<ActionRequest>) UiActions.getScreenSession().getRoute(PageTarget.mediaViewDragAndDrop()))
                        .setItemType(mediaItem.getMediaType()).send();
            }
            initDragAndDrop();
            updateMenuItems(mediaItem, getCurrentItemInfo());
            setDragging(true);
            dragController.start();
            notifyActivityResumed();
            return true;
        }
        return false;
    }

    /**
     * Guests get the login dialog instead. Otherwise the delete dialog is shown for the current
     * item, with the regular screen target.
     */
    public final void deleteItem() {
        if (isActive() && !isFullscreen() && !isDragging()) {
            if (UserState.getInstance().isGuest()) {
                LoginDialog.show(getFragmentManager());
                return;
            }
            final MediaItem5 item = getCurrentMediaItem();
            if (item == null) {
                return;
            }
            showDeleteDialog(item, false);
        }
    }

    /**
     * The field is assigned inside the condition. When the fragment manager already holds the
     * tagged fragment after recreation, it is reused and no new one is added.
     */
    public final void initCommentList() {
        if ((commentList = (MediaViewerCommentsFragment) getChildFragmentManager().findFragmentByTag(TAG_COMMENT_LIST)) != null) {
            return;
        }

        Bundle args = new Bundle();
        // The comment fragment is bound to the activity's container id through its arguments.
        args.putLong("miDriveId", getMediaViewerActivity().getContainerId());
        (commentList = new MediaViewerCommentsFragment()).setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(com.brirotix.R.id.media_viewer_comments_layout,
                        commentList, TAG_COMMENT_LIST)
                .commit();
    }

    public void showDeleteDialog(MediaItem5 mediaItem, boolean pending) {
        // Requests removal of both the cloud copy and the local copy, behind a confirmation step.
        new UpdateDeleteMediaAction()
                .setMediaItemIds(getItemId(mediaItem))
                .setDeleteCloudCopy(true)
                .setDeleteLocalCopy(true)
                .setFromScreen(pending ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView())
                .confirmAndDelete(this);
    }

    @Override
    public void onValue(int value) {
        // Values 6 and 9 restart the summary loader, which later calls onSummaryLoaded with a
        // fresh group.
        if (value == 6 || value == 9) {
            DriveSummaryLoader.restartSummaryLoader(this);
        }
    }

    /**
     * Repeats the last summary group's action on the given item, using the group's collection ids
     * and, for collections, its selected ids as device folders. Without a loaded group it returns
     * at once.
     */
    public final void applyPendingAction(MediaItem5 mediaItem, boolean pending) {
        ItemGroup group = itemGroup;
        if (group == null) {
            return;
        }
        LongIdSelection idSelection = group.owner;
        final long[] collectionMediaIds = Utilities.toLongArray(idSelection.getCollectionIds());
        final long[] midriveMediaIds = Utilities.toLongArray(idSelection.getSelectedIds());
        switch (idSelection.getAction()) {
            case addToCollection: {
                long itemId = getItemId(mediaItem);
                AddToCollectionBuilder builder = new AddToCollectionBuilder();
                ((AddToCollectionBuilder) builder.setFromScreen(pending ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView()))
                        .setFromDragAndDrop(pending);
                builder.setCollectionIds(collectionMediaIds);
                builder.setDeviceFolderIds(midriveMediaIds);
                if (!mediaItem.isLocal()) {
                    builder.setKeepMediaItemIds(itemId);
                } else {
                    builder.setMediaItemIds(itemId);
                }
                // Cloud items to keep are confirmed in a dialog first; otherwise it runs directly.
                if (builder.needsConfirmation()) {
                    builder.showAddDialog(getChildFragmentManager());
                    break;
                }
                builder.startAddToCollection(getActivity());
                break;
            }
            case addToMiDrive:
                // The drive branch runs its dialog only after ActionTask grants it, and it uses
                // the outer fragment's manager and activity explicitly from inside the anonymous
                // class.
                new ActionTask(getChildFragmentManager()) {
                    @Override
                    public void onGranted() {
                        long itemId = getItemId(mediaItem);
                        AddToCollectionDialog dialog = new AddToCollectionDialog()
                                .setFromScreen(pending ? PageTarget.mediaViewDragAndDrop() : PageTarget.mediaView())
                                .setFromDragAndDrop(pending);
                        dialog.setCollectionIds(collectionMediaIds);
                        if (!mediaItem.isLocal()) {
                            dialog.setKeepMediaItemIds(itemId);
                        } else {
                            dialog.setMediaItemIds(itemId);
                        }
                        if (dialog.needsConfirmation()) {
                            ActionConfirmDialog.showFirstActionDialog(MediaPagerFragment.this.getChildFragmentManager(), dialog.toBundle());
                        } else {
                            dialog.start(MediaPagerFragment.this.getActivity());
                        }
                    }
                }.run();
                break;
            default:
                break;
        }
    }

    /**
     * Without storage permission, it requests it with code 10025, and onRequestPermissionsResult
     * calls editPhoto again once every permission is granted. A cloud item not on the device is
     * downloaded first with action 1, the case in onDownloadResult that opens the editor.
     */
    public final void editPhoto() {
        MediaItem5 mediaItem = getCurrentMediaItem();
        if (mediaItem != null && mediaItem.getKind() != 7) {
            if (!PermissionUtils.isGranted(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                requestPermissions(new String[]{
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"},
                        10025);
                return;
            }
            if (!mediaItem.isExternalPhoto() && !mediaItem.isAvailableLocally()) {
                DownloadForEditingDialog.newInstance(requireFragmentManager(), mediaItem.getId(), 1);
            } else {
                openImageEditor();
            }
        }
    }

    /**
     * Clears the drag state and resets the controller. It then asks every pager child's tile image
     * for a new layout and cancels the finish animation.
     */
    public void resetDrag(boolean animated) {
        setDragging(false);
        dragController.reset(animated);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(com.brirotix.R.id.tile_image);
            if (image != null) {
                image.requestLayout();
            }
        }
        finishAnimation.cancel();
        finishAnimation.requestLayout();
    }

    /**
     * After the feature gate grants access, it flips the item's current favorite state through
     * applyFavorite.
     */
    public void toggleFavorite() {
        if (isActive() && !isFullscreen() && !isDragging()) {
            if (UserState.getInstance().isGuest()) {
                LoginDialog.show(getFragmentManager());
                return;
            }
            final MediaItem5 mediaItem = getCurrentMediaItem();
            if (mediaItem == null) {
                return;
            }
            new AbstractFeatureGate(getChildFragmentManager()) {
                @Override
                public void onGranted() {
                    final boolean isFav = !mediaItem.isFavorite();
                    applyFavorite(getItemId(mediaItem), isFav);
                }
            }.run();
        }
    }

    public void showInfo() {
        if (isActive() && !isFullscreen() && !isDragging()) {
            // If the comment panel is shown, setLayoutExpanded(false) runs before the metadata
            // screen opens.
            if (isLayoutExpanded()) {
                setLayoutExpanded(false);
            }
            getMediaViewerActivity().openMetadata(true);
        }
    }

    /**
     * Handles the action-sheet buttons by view id. Most actions are handed to dialog.show(view,
     * action) so the sheet runs them. For guests, sign-in-only actions dismiss the sheet, restore
     * the chrome through onDismiss and show the login dialog. Once the early checks pass, true is
     * returned for any id.
     */
    @Override
    public boolean onTouch(View view) {
        if (!isActive()) {
            return false;
        }

        // The sheet host is looked up before the state checks, so every branch below can dismiss
        // it.
        final Dismissible dialog = ActionsDialog.findHost(getChildFragmentManager());
        if (isFullscreen() || isDragging()) {
            return false;
        }

        final MediaItem5 mediaItem = getCurrentMediaItem();
        if (mediaItem == null) {
            return false;
        }
        final MediaContainer mediaItemInfo = getCurrentItemInfo();
        switch (view.getId()) {
            case com.brirotix.R.id.action_add_comment:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                dialog.show(view, this::showComments);
                break;
            case com.brirotix.R.id.action_add_to_collection:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                // The gate's denial dismisses the sheet and restores the chrome, and a grant runs
                // the action through the sheet.
                new AbstractFeatureGate(getChildFragmentManager()) {
                    @Override
                    public void onDenied() {
                        dialog.dismiss();
                        MediaPagerFragment.this.onDismiss();
                    }

                    @Override
                    public void onGranted() {
                        dialog.show(view, () -> addToCollection(mediaItem, false));
                    }
                }.run();
                break;
            case com.brirotix.R.id.action_add_to_live_wallpaper:
                dialog.show(view, this::setAsLiveWallpaper);
                break;
            case com.brirotix.R.id.action_add_to_midrive:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                new AbstractFeatureGate(getChildFragmentManager()) {
                    @Override
                    public void onDenied() {
                        dialog.dismiss();
                        MediaPagerFragment.this.onDismiss();
                    }

                    @Override
                    public void onGranted() {
                        dialog.show(view, () -> addToMiDrive(mediaItem, false));
                    }
                }.run();
                break;
            case com.brirotix.R.id.action_delete:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                dialog.show(view, () -> deleteItemDirect(mediaItem));
                break;
            case com.brirotix.R.id.action_edit_photo:
                dialog.show(view, this::editPhoto);
                break;
            case com.brirotix.R.id.action_edit_text:
                dialog.show(view, () -> editText(mediaItem, mediaItemInfo));
                break;
            case com.brirotix.R.id.action_export:
                dialog.show(view, this::exportItem);
                break;
            case com.brirotix.R.id.action_favorite_add:
            case com.brirotix.R.id.action_favorite_remove:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                dialog.show(view, this::toggleFavorite);
                break;
            case com.brirotix.R.id.action_info:
                dialog.show(view, this::showInfo);
                break;
            case com.brirotix.R.id.action_keep:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                dialog.show(view, () -> keepItem(mediaItem));
                break;
            case com.brirotix.R.id.action_manage_tags:
                dialog.show(view, () -> openManageTags());
                break;
            case com.brirotix.R.id.action_protect:
                // Here the whole ActionTask is handed to the sheet, and the guest check happens
                // inside its grant.
                dialog.show(view, new ActionTask(getChildFragmentManager()) {
                    @Override
                    public void onGranted() {
                        if (UserState.getInstance().isGuest()) {
                            LoginDialog.show(MediaPagerFragment.this.getFragmentManager());
                            return;
                        }
                        ProtectItemsDialog.show(MediaPagerFragment.this.getChildFragmentManager(),
                                new ProtectMediaItemsParams.Builder()
                                        .setMediaIds(mediaItem.getId())
                                        .build());
                    }
                });
                break;
            case com.brirotix.R.id.action_remove_from_collection:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                dialog.show(view,
                        () -> removeFromCollection(mediaItemInfo, mediaItem));
                break;
            case com.brirotix.R.id.action_remove_from_midrive:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                if (isLayoutExpanded()) {
                    setLayoutExpanded(true);
                }
                dialog.show(view,
                        () -> removeFromMiDrive(mediaItemInfo, mediaItem));
                break;
            case com.brirotix.R.id.action_remove_text_card:
                // Removing a text card dismisses the sheet first and opens the confirmation
                // directly, with the container title as note when metadata exists.
                dialog.dismiss();
                new ActionArgs().setTextCardIds(mediaItem.getId())
                        .show(getChildFragmentManager(), mediaItemInfo != null ? mediaItemInfo.getTitle() : null);
                break;
            case com.brirotix.R.id.action_save_files:
                dialog.show(view, () -> saveFiles(mediaItem));
                break;
            case com.brirotix.R.id.action_set_as:
                dialog.show(view, this::setAsItem);
                break;
            case com.brirotix.R.id.action_trim_video:
                dialog.show(view, this::trimVideo);
                break;
            case com.brirotix.R.id.action_unprotect:
                dialog.show(view, () -> unprotectItem(mediaItem));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Builds the overflow sheet for the item. Slots appear in the order they are added, and each
     * one depends on the list type, the item's kind and protection state, the login state and the
     * layout.
     */
    public ActionsDescriptor buildActionsDescriptor(MediaItem5 item, MediaContainer metaData) {

        boolean isNew = getMediaList() != null && getMediaList().getType() == 5;

        boolean isShoots = getMediaList() != null && getMediaList().getType() == 6;

        boolean isLocalCamera = (getMediaList() != null && getMediaList().getType() == 13)
                || isCameraPreviewRestricted(metaData);

        // Slideshow items count only in lists of type 6 whose metadata marks the item as such.
        boolean isSlideShow = isShoots && metaData != null && metaData.isSlideshowItem();

        boolean isSlideShowEligible = getMediaList() != null && getMediaList().ownRole == 1;

        boolean isShuffleEligible = getMediaList() != null && getMediaList().ownRole == 0;

        boolean isSlideshowOrShuffleEligible = isSlideShow || isSlideShowEligible || isShuffleEligible;

        boolean isLocalItem = item.isLocal();

        boolean isPortraitAction = Utilities.isTablet(getResources());

        boolean isImageItem = item.getMediaType() == 1;

        boolean isLiveWallpaperEligible = isImageItem && NotificationChecker.isSupported(getContext());

        boolean isLoggedIn = ((SessionApi) ApiProvider.getApi()).isOnline();

        boolean isUncommittedPhoto = item.isProtected();

        // A text card in an eligible list gets edit and remove slots for its text instead of the
        // share, save and info slots.
        boolean isRawItem = item.isTextCard() && isSlideshowOrShuffleEligible;

        // Saving is offered only for items that can be saved but are not already on the device.
        boolean canSaveFiles = item.isSaveable() && !item.isAvailableLocally();

        boolean isSlideshowDisabled = getAppComponent().getCloudAvailabilityChecker().getAvailability() == 0;

        ActionsDescriptor descriptor = new ActionsDescriptor(3, isPortraitAction);

        // Tablets start the grid at column 2, row 0; phones at column 1, row 1.
        if (isPortraitAction) {
            descriptor.setStartColumn(2);
            descriptor.setStartRow(0);
        } else {
            descriptor.setStartColumn(1);
            descriptor.setStartRow(1);
        }

        if (isNew && !isLocalItem && !isLocalCamera) {
            descriptor.addSlot(com.brirotix.R.layout.act_keep);
        }

        if (!isLocalCamera && !isUncommittedPhoto) {
            descriptor.addSlot(com.brirotix.R.layout.act_add_to_collection);
        }

        if (isLoggedIn && !isLocalCamera && !isUncommittedPhoto) {
            descriptor.addSlot(com.brirotix.R.layout.act_add_to_midrive);
        }

        if (isLiveWallpaperEligible && !isLocalCamera && !isUncommittedPhoto) {
            descriptor.addSlot(com.brirotix.R.layout.act_add_to_live_wallpaper);
        }

        if (isNew && !isLocalCamera) {
            descriptor.addSlot(com.brirotix.R.layout.act_add_comment);
        }

        if (isImageItem && !isUncommittedPhoto) {
            descriptor.addSlot(com.brirotix.R.layout.act_set_as);
        }

        if (!isUncommittedPhoto && !isRawItem) {
            descriptor.addSlot(com.brirotix.R.layout.act_share_short);
        }

        if (!isUncommittedPhoto && !isRawItem && !isLocalCamera && canSaveFiles) {
            descriptor.addSlot(com.brirotix.R.layout.act_save_file);
        }

        if (canEditPhoto() && !isUncommittedPhoto) {
            descriptor.addSlot(com.brirotix.R.layout.act_edit_photo);
        }

        if (!isRawItem) {
            descriptor.addSlot(com.brirotix.R.layout.act_info);
        }

        if (!isLocalCamera && getAppComponent().getCloudAvailabilityChecker().getAvailability() == 1 && isLocalItem && !isUncommittedPhoto) {
            descriptor.addSlot(com.brirotix.R.layout.act_manage_tags);
        }

        if (!isPortraitAction && !isLocalCamera && isLocalItem && !isUncommittedPhoto && !isSlideshowDisabled) {
            descriptor.addSlot(com.brirotix.R.layout.act_protect);
        }

        if (!isPortraitAction && !isLocalCamera && isLocalItem && isUncommittedPhoto) {
            descriptor.addSlot(com.brirotix.R.layout.act_unprotect);
        }

        if (isRawItem) {
            descriptor.addSlot(com.brirotix.R.layout.act_edit_text);
            descriptor.addSlot(com.brirotix.R.layout.act_remove_text_card);
        }

        // In a list of type 5, removal from the drive appears for local or eligible items; in a
        // list of type 6, removal from the collection appears instead.
        if (!isLocalCamera && !isUncommittedPhoto) {
            if (isNew) {
                if (isLocalItem || isSlideshowOrShuffleEligible) {
                    descriptor.addSlot(com.brirotix.R.layout.act_remove_from_midrive);
                }
            } else if (isShoots) {
                descriptor.addSlot(com.brirotix.R.layout.act_remove_from_collection);
            }
        }

        if (canTrimVideo() && !isUncommittedPhoto) {
            descriptor.addSlot(com.brirotix.R.layout.act_trim_video);
        }

        return descriptor;
    }

    /**
     * The menu path to keepMediaItem, with the usual state checks and a no-op without a current
     * item.
     */
    public final void keepCurrentItem() {
        if (isActive() && !isFullscreen() && !isDragging()) {
            final MediaItem5 mediaItem = getCurrentMediaItem();
            if (mediaItem == null) {
                return;
            }
            keepMediaItem(mediaItem);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentBackground = getMediaViewerActivity().getRetainedDrawable();
        DriveSummaryLoader.initSummaryLoader(this);
        pagerAdapter.setZteRefocusSupported(ZteRefocusUtils.isSupported(getContext()));
        pagerAdapter.setMtkRefocusSupported(RefocusUtils.isSupported(getContext()));
        // Bit 0x2000 of the viewer mode starts a slideshow when the activity is created. The guard
        // keeps a slideshow restored from saved state from being toggled off. Passing false skips
        // the action bar notification.
        boolean slideshow = (getMediaViewerActivity().getMode() & 0x2000) != 0;
        if (slideshow && !isInSlideshow()) {
            toggleSlideshow(false);
        }
    }

    /**
     * Results from the editor (10015) and the trim screen (10031) carry the new file's path. It is
     * imported and onPickedItem moves to the new item. handlePendingResult then runs for every
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path;
        if (requestCode == 10015
                && resultCode == Activity.RESULT_OK
                && data != null) {
            path = data.getStringExtra("extraOutputPath");
        } else if (requestCode == 10031
                && resultCode == Activity.RESULT_OK
                && data != null) {
            path = data.getStringExtra("extraOutputPath");
        } else {
            path = null;
        }
        if (path != null) {
            OutputImporter.importFile(this, path, this::onPickedItem);
        }

        handlePendingResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (isActive() && getUserVisibleHint()) {
            MediaItem5 mediaItem = getCurrentMediaItem();
            int mediaKind = mediaItem != null ? mediaItem.getMediaType() : 0;
            int imageFormat = mediaItem != null ? mediaItem.getImageFormat() : 0;
            // When a spherical photo viewer is there, items of kind 1 with image format 1 open in it.
            // Every other tap toggles fullscreen.
            if (SphericalPhotoUtils.hasViewer(getContext()) && mediaKind == 1 && imageFormat == 1) {
                startActivity(SphericalPhotoUtils.createViewIntent(MediaUris.getMediaFileUri(mediaItem.getId()))
                        .setComponent(SphericalPhotoUtils.getViewerComponent(getContext())));
            } else {
                setFullscreen(!fullscreen);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingState.restore(savedInstanceState);
        actionHelper = SessionManager.getInstance();
        blackBackground = ContextColors.getDrawable(getContext(), com.brirotix.R.color.black);
        gestureState = new DragAndDropPrefs(getActivity());
        currentItemId = getLongArgument(KEY_ITEM_ID, Long.MIN_VALUE);
        isCameraPreview = getBooleanArgument(KEY_IS_CAMERA_PREVIEW, false);

        if (savedInstanceState != null) {
            // restore state
            currentItemId = savedInstanceState.getLong(KEY_ITEM_ID);
            pagerInitialized = savedInstanceState.getBoolean(KEY_PAGER_INITIALIZED);
            fullscreen = savedInstanceState.getBoolean(KEY_FULLSCREEN_MODE);
            inSlideshow = savedInstanceState.getBoolean(KEY_IN_SLIDESHOW);
            lastSlideshowTime = savedInstanceState.getLong(KEY_LAST_SLIDESHOW_TIME, 0);
            // A missing key gives 0 here rather than Long.MIN_VALUE, so a restored slideshow can
            // resume with no delay.
            remainingSlideshowTime = savedInstanceState.getLong(KEY_REMAINING_SLIDESHOW_TIME, 0);
            lastRefreshedId = savedInstanceState.getLong(KEY_LAST_REFRESHED_ID, Long.MIN_VALUE);
            if (savedInstanceState.containsKey(KEY_OPEN_MEDIA_ITEM_ID)) {
                pendingOpenItemId = savedInstanceState.getLong(KEY_OPEN_MEDIA_ITEM_ID);
            }
        }

        // The chrome controller and the action bar are created here, before any view exists,
        // because both need only the activity.
        MediaViewerActivity activity = getMediaViewerActivity();
        viewerControls = new MediaViewerChromeController(activity);
        actionBarHelper = new MediaViewerActionBar(activity);
        int extraFlags = activity.getMode();
        // The comment list is created up front only on phones with bit 0x20 of the viewer mode
        // set.
        if (!Utilities.isTablet(getContext()) && (extraFlags & 0x20) != 0) {
            initCommentList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.brirotix.R.layout.a_photo_pager, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImagePreloader preloader = pagerHelper;
        if (preloader != null) {
            preloader.complete();
        }
        ImagePreloader carouselPreloader = carouselHelper;
        if (carouselPreloader != null) {
            carouselPreloader.complete();
        }
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ((MediaPagerAdapter.PageViewHolder) pager.getChildAt(i).getTag()).imageView.recycle(true);
            }
        }
    }

    /**
     * EventBus subscriber, registered only between onResume and onPause. It starts a loader for
     * the current item's local copy and passes the event to onDownloadResult.
     */
    @Subscribe
    public void onDownloadConfirmed(final DownloadEvent event) {
        final MediaItem5 mediaItem = getCurrentMediaItem();
        if (mediaItem != null) {
            DownloadedItemLoader.startLoader(this,
                    mediaItem.getId(),
                    isDownloaded -> onDownloadResult(event, mediaItem, isDownloaded));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10025) {
            for (int result : grantResults) {
                if (result != 0) {
                    return;
                }
            }
            editPhoto();
        } else if (requestCode == 10030) {
            for (int result : grantResults) {
                if (result != 0) {
                    return;
                }
            }
            trimVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
        if (isInSlideshow() && remainingSlideshowTime != Long.MIN_VALUE) {
            slideshowAction.setPlaying(true);
            getMainHandler().removeCallbacks(slideshowRunnable);
            getMainHandler().postDelayed(slideshowRunnable, remainingSlideshowTime);
            setFullscreen(true);
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onSaveFileAborted(DownloadToDeviceDialog.AbortedEvent event) {
        DownloadedItemLoader.destroyLoader(this);
    }

    /**
     * Saves the position, slideshow timing, fullscreen zoom, text card appearance, pending item id
     * and pending state so onCreate and onViewCreated can rebuild the same view.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_ITEM_ID, currentItemId);
        if (lastRefreshedId != Long.MIN_VALUE) {
            outState.putLong(KEY_LAST_REFRESHED_ID, lastRefreshedId);
        }
        outState.putBoolean(KEY_PAGER_INITIALIZED, pagerInitialized);

        outState.putBoolean(KEY_IN_SLIDESHOW, isInSlideshow());
        outState.putLong(KEY_LAST_SLIDESHOW_TIME, lastSlideshowTime);
        // This also updates the field: if the last advance was 1200 ms ago, 3800 ms are stored.
        // The value is computed even when no slideshow is running.
        remainingSlideshowTime = SLIDESHOW_DURATION - (System.currentTimeMillis() - lastSlideshowTime);
        outState.putLong(KEY_REMAINING_SLIDESHOW_TIME, remainingSlideshowTime);

        if (fullscreen) {
            outState.putBoolean(KEY_FULLSCREEN_MODE, true);
            MediaImageView tileImageView = pagerAdapter.findImageView(pager, currentItemId);
            // The zoom is stored as a scale plus the view's centre in source coordinates, so the
            // same spot can be restored whatever the new view size.
            if (tileImageView != null && tileImageView.isZoomed()) {
                outState.putFloat(KEY_IMAGE_SCALE, tileImageView.getScale());
                outState.putFloat(KEY_IMAGE_FOCUS_X, tileImageView.toSourceX(tileImageView.getWidth() / 2));
                outState.putFloat(KEY_IMAGE_FOCUS_Y, tileImageView.toSourceY(tileImageView.getHeight() / 2));
            }
        }
        // The text card's alpha and scale are saved for the current item whenever its
        // MediaItemView is found.
        MediaItemView itemView = pagerAdapter.findMediaItemView(pager, currentItemId);
        if (itemView != null) {
            outState.putFloat(KEY_TEXT_CARD_ALPHA, itemView.getViewState().alpha);
            outState.putFloat(KEY_TEXT_CARD_SCALE, itemView.getViewState().textCardScale);
        }

        Long openItemId = this.pendingOpenItemId;
        if (openItemId != null) {
            outState.putLong(KEY_OPEN_MEDIA_ITEM_ID, openItemId);
        }

        pendingState.save(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the auto-advance while stopped; onResume posts it again with the remaining time.
        getMainHandler().removeCallbacks(slideshowRunnable);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        viewerLayout = (MiDriveCommentsLayout) rootView.findViewById(com.brirotix.R.id.photo_pager_layout);
        pager = (com.brirotix.ui.components.ViewPager) rootView.findViewById(com.brirotix.R.id.media_pager_view_pager);
        notificationView = (TextView) rootView.findViewById(com.brirotix.R.id.photo_pager_stack_notification);
        carousel = (ListView) rootView.findViewById(com.brirotix.R.id.photo_pager_carousel);
        phoneBar = rootView.findViewById(com.brirotix.R.id.media_view_phone_bar);
        dragAndDropStub = (ViewStub) rootView.findViewById(com.brirotix.R.id.media_pager_drag_and_drop_stub);
        actionBarShadow = rootView.findViewById(com.brirotix.R.id.photo_pager_action_bar_shadow);
        favoriteButton = phoneBar.findViewById(com.brirotix.R.id.media_view_phone_bar_favorite);
        unfavoriteButton = phoneBar.findViewById(com.brirotix.R.id.media_view_phone_bar_unfavorite);
        shareButton = phoneBar.findViewById(com.brirotix.R.id.media_view_phone_bar_share);
        keepButton = phoneBar.findViewById(com.brirotix.R.id.media_view_phone_bar_keep);
        editButton = phoneBar.findViewById(com.brirotix.R.id.media_view_phone_bar_edit);
        infoButton = phoneBar.findViewById(com.brirotix.R.id.media_view_phone_bar_info);
        deleteButton = phoneBar.findViewById(com.brirotix.R.id.media_view_phone_bar_delete);
        commentsButton = phoneBar.findViewById(com.brirotix.R.id.media_view_phone_bar_comments);

        favoriteButton.setOnClickListener(v -> onFavoriteClick(v));
        unfavoriteButton.setOnClickListener(v -> onUnfavoriteClick(v));
        shareButton.setOnClickListener(v -> onShareClick(v));
        keepButton.setOnClickListener(v -> onKeepClick(v));
        editButton.setOnClickListener(v -> onEditClick(v));
        infoButton.setOnClickListener(v -> onInfoClick(v));
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        commentsButton.setOnClickListener(v -> onCommentsClick(v));

        // fullscreen here is the value onCreate restored, so a saved zoom is applied only when the
        // fragment returns to fullscreen.
        if (savedInstanceState != null && fullscreen) {
            float scale = savedInstanceState.getFloat(KEY_IMAGE_SCALE, Float.NaN);
            float focusX = savedInstanceState.getFloat(KEY_IMAGE_FOCUS_X);
            float focusY = savedInstanceState.getFloat(KEY_IMAGE_FOCUS_Y);
            if (!Float.isNaN(scale)) {
                pagerAdapter.restoreImageState(currentItemId, scale, focusX, focusY);
            }
        }

        if (savedInstanceState != null) {
            float alpha = savedInstanceState.getFloat(KEY_TEXT_CARD_ALPHA, 1);
            float scale = savedInstanceState.getFloat(KEY_TEXT_CARD_SCALE, 1);
            pagerAdapter.restoreTextCardState(currentItemId, alpha, scale);
        }
        // Order matters: initPager sets the adapter the pager preloader uses, and initCarousel may
        // set carousel to null before the check below.
        initPager();
        initCarousel();
        pagerHelper = ImagePreloader.createForViewPager(pager, pagerAdapter);
        if (carousel != null) {
            carouselHelper = ImagePreloader.createForListView(carousel);
            carousel.setFillExtra(Utilities.dpToPx(rootView.getResources(), 300.0F), false);
        }
    }

    /**
     * Returns null when there is no list, no item or no matching bucket for the item's owner id;
     * otherwise it returns the short bucket name from getDisplayName.
     */
    public String getItemDisplayName(MediaItem5 item) {
        MediaItemResult itemBundle = getMediaList();
        if (itemBundle == null) {
            return null;
        }
        if (item == null) {
            return null;
        }
        AlbumEntry bucket = itemBundle.getBucket(item.getOwnerId());
        if (bucket == null) {
            return null;
        }

        return getDisplayName(bucket, itemBundle);
    }

    public void showMoreActions() {
        if (isActive() && !isFullscreen() && !isDragging()) {
            final MediaItem5 mediaItem = getCurrentMediaItem();
            if (mediaItem == null) {
                return;
            }
            // Lists of type 5 show the actions through the selection-actions factory, and other
            // lists use the regular actions dialog.
            boolean isNewList = getMediaList() != null && getMediaList().getType() == 5;
            (isNewList ? SelectionActionsFragment.createFactory() : ActionsDialog.builder())
                    .setDescriptor(buildActionsDescriptor(mediaItem, getCurrentItemInfo()))
                    .setWithNavigationBarGap(false)
                    .build()
                    .show(getChildFragmentManager(), "ActionsDialog");
        }
    }

    /**
     * Videos of kind 6 play from their own URI. Other videos play from the media file URI, with
     * the share key added only in the shared viewer. Images in format 4 open the dedicated viewer
     * by URI or id. Any other item does nothing.
     */
    public void openMedia(MediaItem5 mediaItem) {
        if (mediaItem != null && isActive()) {
            if (mediaItem.getMediaType() == 2) {
                final String key = isSharedViewerItem()
                        ? getShareKey() : null;
                if (mediaItem.getKind() == 6) {
                    startActivity(VideoPlayerActivity.createIntent(
                            getContext(), mediaItem.getUri(), null));
                } else {
                    startActivity(VideoPlayerActivity.createIntent(
                            getContext(), MediaUris.getMediaFileUri(getItemId(mediaItem)), null)
                            .putExtra("shareKey", key));
                }
            } else if (mediaItem.getImageFormat() == 4) {
                Intent singlePhotoViewIntent = new Intent(getContext(), MpoViewerActivity.class);
                if (mediaItem.isExternalPhoto()) {
                    singlePhotoViewIntent.putExtra("EXTRA_URI", mediaItem.getUri().toString());
                } else {
                    singlePhotoViewIntent.putExtra("EXTRA_MEDIA_ITEM_ID", getItemId(mediaItem));
                }
                getContext().startActivity(singlePhotoViewIntent);
            }
        }
    }

    @Override
    public void onSummaryLoaded(ItemGroup itemGroup) {
        this.itemGroup = itemGroup;
        updateCollectionAction();
        notifyActivityResumed();
    }

    /**
     * Metadata comes from the group of the current page's entry, not from the item itself.
     */
    public final MediaContainer getCurrentItemInfo() {
        TimelineEntry entry = pagerAdapter.getEntry(pager.getCurrentItem());
        return entry != null ? entry.getGroup().getItemInfo() : null;
    }

    /**
     * The first refocus format reads the file path on the calling thread and starts the intent at
     * once. The second looks up the media store id, reads size, title, data path and orientation
     * on the I/O scheduler, and starts the intent on the main thread.
     */
    public void launchRefocus() {
        final MediaItem5 mediaItem = getCurrentMediaItem();
        if (isActive() && mediaItem != null) {
            if (ImageFlags.isZteRefocus(mediaItem.getImageFormat())) {
                Uri mediaUri = MediaUris.getMediaItemUri(mediaItem.getId());
                Intent intent = ZteRefocusUtils.createIntent(
                        new ContentQuery(getContext(), mediaUri).queryString(MediaColumns.PATH));
                AppLog.info(TAG, "launch ZTE refocus: mediaItemId=%s %s extras=%s",
                        mediaItem.getId(), intent, AppLog.toLoggable(intent.getExtras()));
                startActivity(intent);
            } else if (ImageFlags.isMtkRefocus(mediaItem.getImageFormat())) {
                Activity activity = getActivity();
                Uri mediaUri = MediaUris.getMediaItemUri(mediaItem.getId());
                new ContentQuery(activity, mediaUri)
                        .select(MediaColumns.MEDIA_STORE_ID)
                        .mapRows(cursor -> cursor.getLong(0))
                        .flatMap(id -> {
                            Uri contentUri = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            return new ContentQuery(activity, contentUri)
                                    .select(SqlExpression.of(MediaStore.Images.Media.WIDTH),
                                            SqlExpression.of(MediaStore.Images.Media.HEIGHT),
                                            SqlExpression.of(MediaStore.Images.Media.TITLE),
                                            SqlExpression.of(MediaStore.Images.Media.DATA),
                                            SqlExpression.of(MediaStore.Images.Media.ORIENTATION))
                                    .mapRows(cursor -> {
                                        Intent intent = RefocusUtils.createIntent(contentUri,
                                                cursor.getInt(0),
                                                cursor.getInt(1),
                                                cursor.getString(2),
                                                cursor.getString(3),
                                                cursor.getInt(4))
                                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        AppLog.info(TAG, "launch MTK refocus: mediaItemId=%s %s extras=%s",
                                                mediaItem.getId(), intent, AppLog.toLoggable(intent.getExtras()));
                                        return intent;
                                    });
                        })
                        .firstElement()
                        .subscribeOn(IoScheduler.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(activity::startActivity, e -> AppLog.error(TAG, "onRefocusClick:MTK", e));
            }
        }
    }

    public final MediaItem5 getCurrentMediaItem() {
        TimelineEntry entry = pagerAdapter.getEntry(pager.getCurrentItem());
        return entry != null ? entry.getItem() : null;
    }

    /**
     * With no usable local URI, posting DownloadEvent(2) reaches onDownloadConfirmed on this
     * fragment while it is registered. Its loader result with action 2 later calls shareItemByUri,
     * while saveFiles shows the download dialog.
     */
    public void setAsItem() {
        if (isActive() && !isFullscreen() && !isDragging()) {
            final MediaItem5 mediaItem = getCurrentMediaItem();
            if (mediaItem == null) {
                return;
            }

            Uri mediaUri = resolveContentUri(mediaItem);
            if (mediaUri != null) {
                showShareDialog(mediaUri, mediaItem);
            } else {
                EventBus.getDefault().post(new DownloadEvent(2));
                saveFiles(mediaItem);
            }
        }
    }

    /**
     * Returns null once detached; otherwise the activity's current result.
     */
    public final MediaItemResult getMediaList() {
        if (getActivity() == null) {
            return null;
        }
        return getMediaViewerActivity().getMediaResult();
    }

    public final void exportItem() {
        if (isActive() && !isFullscreen() && !isDragging()) {
            shareItem(false);
        }
    }

    /**
     * Mirrors editPhoto for video: the permission request uses code 10030, and a download uses
     * action 3, the case in onDownloadResult that opens the trim screen.
     */
    public final void trimVideo() {
        MediaItem5 mediaItem = getCurrentMediaItem();
        if (mediaItem != null && mediaItem.getKind() != 7) {
            if (!PermissionUtils.isGranted(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                requestPermissions(new String[]{
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"},
                        10030);
                return;
            }
            if (!mediaItem.isExternalPhoto() && !mediaItem.isAvailableLocally()) {
                DownloadForEditingDialog.newInstance(requireFragmentManager(), mediaItem.getId(), 3);
            } else {
                openVideoTrim();
            }
        }
    }

    @Override
    public void onSelectionChanged(boolean shown) {
        viewerControls.begin(shown);
    }

    @Override
    public void onDismiss() {
        viewerControls.reveal();
    }

    /**
     * The flags for the pager's own fullscreen and drag state, the ones it gives its container.
     */
    public final int getSystemUiFlags() {
        return getSystemUiFlags(fullscreen || dragging, dragging);
    }

    /**
     * In fullscreen on API 21 and above, the result is HIDE_NAVIGATION | IMMERSIVE | FULLSCREEN,
     * or just HIDE_NAVIGATION | FULLSCREEN while dragging. Below API 21 only FULLSCREEN is set,
     * and outside fullscreen the result is 0.
     */
    public final int getSystemUiFlags(boolean fullscreen, boolean dragging) {
        int flags = 0;
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= 21) {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (!dragging) {
                    flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }
            return flags | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        return 0;
    }

    public void toggleFavoriteClick() {
        toggleFavorite();
    }

    public ViewportSpec createViewport() {
        return new ViewportSpec(pager.getWidth(), pager.getHeight(), 0.0F, true);
    }

    /**
     * Mode bit 0x10 passes the activity's container id to the editor and bit 8 allows redo.
     * Request code 10015 brings the result back to onActivityResult.
     */
    public final void openImageEditor() {
        ImageEditingActivity.Builder builder = new ImageEditingActivity.Builder(getCurrentMediaItem());
        int extraFlags = getMediaViewerActivity().getMode();
        if ((extraFlags & 0x10) != 0) {
            builder.setId(getMediaViewerActivity().getContainerId());
        }
        if ((extraFlags & 8) != 0) {
            builder.setAllowRedo(true);
        }
        builder.startEditor(getActivity(), 10015);
    }

    /**
     * Logs the screen event with the item's media type and expands the panel. commentList must
     * already exist, as it does after initCommentList.
     */
    public void openCommentsPanel(boolean animated) {
        MediaItem5 mediaItem = getCurrentMediaItem();
        int mediaKind = mediaItem != null ? mediaItem.getMediaType() : 0;
        ((ActionStep<ActionRequest>) UiActions.getScreenSession().getRoute(PageTarget.miDriveComments()))
                .setItemType(mediaKind).send();
        boolean hasNoComments = commentList.hasNoComments();
        viewerLayout.expand(animated, hasNoComments);
        ServiceLocator.from(getContext()).getSettings().logEvent("GalleryViewComments");
    }

    @Override
    public void runPendingAction() {
        if (!isActive()) {
            return;
        }

        PendingAction pendingAction = this.pendingAction;
        final MediaItem5 mediaItem = getCurrentMediaItem();
        final MediaContainer mediaItemInfo = getCurrentItemInfo();
        if (pendingAction == null || mediaItem == null || !isResumed()) {
            return;
        }
        this.pendingAction = null;

        switch (pendingAction) {
            // Repeat reuses the loaded summary group through applyPendingAction, marked as coming
            // from a drop.
            case repeat:
                applyPendingAction(mediaItem, true);
                break;
            case keep:
                if (UserState.getInstance().isGuest()) {
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                keepMediaItem(mediaItem);
                break;
            case addToCollection:
                new AbstractFeatureGate(getChildFragmentManager()) {
                    @Override
                    public void onGranted() {
                        if (UserState.getInstance().isGuest()) {
                            LoginDialog.show(MediaPagerFragment.this.getFragmentManager());
                            return;
                        }
                        addToCollection(mediaItem, true);
                    }
                }.run();
                break;
            case addToMiDrive:
                new ActionTask(getChildFragmentManager()) {
                    @Override
                    public void onGranted() {
                        if (UserState.getInstance().isGuest()) {
                            LoginDialog.show(MediaPagerFragment.this.getFragmentManager());
                            return;
                        }
                        addToMiDrive(mediaItem, true);
                    }
                }.run();
                break;
            case share:
                if (isActivityAlive()) {
                    break;
                }
                shareItem(true);
                break;
            case removeFromCollection:
                if (mediaItemInfo == null) {
                    break;
                }
                if (UserState.getInstance().isGuest()) {
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                showRemoveFromCollectionDialog(mediaItem, mediaItemInfo.getTitle(), true);
                break;
            case removeFromMiDrive:
                if (mediaItemInfo == null) {
                    break;
                }
                if (UserState.getInstance().isGuest()) {
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                showRemoveFromMiDriveDialog(mediaItem, mediaItemInfo.getTitle(), true);
                break;
            case delete:
                if (UserState.getInstance().isGuest()) {
                    LoginDialog.show(getFragmentManager());
                    break;
                }
                showDeleteDialog(mediaItem, true);
                break;
            case addToLiveWallpapers:
                applyLiveWallpaper(mediaItem);
                break;
            default:
                break;
        }

        resetDrag(false);
    }

    public final void showShareDialog(final Uri localUri, MediaItem5 mediaItem) {
        IntentPicker.show(requireFragmentManager(), localUri, mediaItem);
    }

    public final MediaViewerActivity getMediaViewerActivity() {
        // This cast assumes the host activity is a MediaViewerActivity; a detached fragment gets
        // null.
        return (MediaViewerActivity) getActivity();
    }

    public final void shareItemByUri(MediaItem5 mediaItem) {
        showShareDialog(resolveContentUri(mediaItem), mediaItem);
    }

    /**
     * Event whose action code picks the step after a download in onDownloadResult: 1 opens the
     * editor, 2 shares by URI, and 3 opens video trimming.
     */
    public static final class DownloadEvent {
        public int action;

        public DownloadEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Wraps a Bundle stored under "pending_state" in the saved state. Its getters fall back to
     * Long.MIN_VALUE and false when a key is missing.
     */
    public static class PendingState {

        public Bundle state = new Bundle();

        public PendingState() {
        }

        public void clear() {
            state.clear();
        }

        public long getItemId() {
            return state.getLong("item_id", Long.MIN_VALUE);
        }

        public boolean isOwned() {
            return state.getBoolean("owned", false);
        }

        public boolean isPending() {
            return state.getBoolean("pending", false);
        }

        public void restore(Bundle savedInstanceState) {
            // A null saved state, or one without the bundle, gives an empty Bundle, so the getters
            // then return their defaults.
            Bundle state = savedInstanceState != null
                    ? savedInstanceState.getBundle("pending_state")
                    : null;
            this.state = state == null ? new Bundle() : state;
        }

        public void save(Bundle outState) {
            outState.putBundle("pending_state", state);
        }
    }

    /**
     * Looks up each drop target in the inflated drag-and-drop layout once, so updateMenuItems and
     * updateCollectionAction can toggle them without repeated view searches.
     */
    public static class DropActionTargets {

        public DragAndDropTarget addToFamilyDrive;
        public DragAndDropTarget addToLiveWallpaper;
        public DragAndDropTarget repeat;
        public DragAndDropTarget removeFromCollection;
        public DragAndDropTarget removeFromMiDrive;
        public DragAndDropTarget delete;
        public DragAndDropTarget keep;

        public DropActionTargets(View layout) {
            addToFamilyDrive = (DragAndDropTarget) layout.findViewById(com.brirotix.R.id.add_to_family_drive_drop_action);
            addToLiveWallpaper = (DragAndDropTarget) layout.findViewById(com.brirotix.R.id.add_to_live_wallpaper_drop_action);
            repeat = (DragAndDropTarget) layout.findViewById(com.brirotix.R.id.repeat_drop_action);
            removeFromCollection = (DragAndDropTarget) layout.findViewById(com.brirotix.R.id.remove_from_collection_drop_action);
            removeFromMiDrive = (DragAndDropTarget) layout.findViewById(com.brirotix.R.id.remove_from_mi_drive_drop_action);
            delete = (DragAndDropTarget) layout.findViewById(com.brirotix.R.id.delete_drop_action);
            keep = (DragAndDropTarget) layout.findViewById(com.brirotix.R.id.keep_drop_action);
        }
    }
}
