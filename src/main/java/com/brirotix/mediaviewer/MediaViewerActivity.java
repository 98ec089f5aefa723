/*
 * Hosts a full-screen media viewer: it picks a loader from the launch intent, feeds the loaded
 * items to a pager fragment, and manages optional comments and metadata side panels around it.
 * Intent extras are read into fields first, saved state is restored over them, and then
 * onCreateLoader uses the mode bits, sharing URL or launch intent to choose the item source. Each
 * delivered MediaItemResult replaces mediaResult, which the pager, the panels, the comments badge
 * and selectItem all query by currentItemId. panelState is the single record of which panel is
 * open, and updatePanelVisibility turns it into container visibility, which differs between tablet
 * and phone layouts. Lifecycle callbacks are paired: the media store observer and the item
 * observer are added in onResume and removed in onPause, and the security subscription is made in
 * onStart and released in onStop.
 */
package com.brirotix.mediaviewer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.discover.tagitems.TabletDiscoverTagItemsActivity;
import com.brirotix.notification.NotificationActivity;
import com.brirotix.ui.components.FrameLayout;
import com.brirotix.ui.components.MiDriveBadge;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.PageTarget;
import unnamed.BackEvent;
import unnamed.ContextColors;
import unnamed.Disposable;
import unnamed.ListenerRegistry;
import unnamed.TagStore;
import unnamed.MediaPagerFragment;
import unnamed.MediaViewerActionBar;
import unnamed.EventListener;
import unnamed.MediaViewerIntentBuilder;
import unnamed.ToolbarView;
import unnamed.UiActions;
import unnamed.IntentItemLoader;
import unnamed.PermissionUtils;
import unnamed.IntCallback;
import unnamed.CommentsFragment;
import unnamed.MessageListLoader;
import unnamed.MediaRowLoader;
import unnamed.MediaItem5;
import unnamed.MediaItemResult;
import unnamed.BaseItemLoader;
import unnamed.PendingAction;
import unnamed.ItemTreeLoader;
import unnamed.ServiceLocator;
import unnamed.MediaItemLoader2;
import unnamed.DriveDetailLoader;
import unnamed.ActionStep;
import unnamed.ActionRequest;
import unnamed.PageState;
import unnamed.PageStateRegistry;
import unnamed.SecurityCodeManager;
import unnamed.AppLog;
import unnamed.SessionManager;
import unnamed.MediaChangeDialog;
import unnamed.TimelineEntry;
import androidx.loader.app.LoaderManager;
import unnamed.ScrollerHelper;
import unnamed.DecoderClient;
import unnamed.StreamIdsLoader;
import unnamed.Utilities;
import unnamed.ViewLookup;
import unnamed.MediaMetaDataFragment;
import unnamed.ItemListLoader;
import androidx.loader.content.Loader;
import unnamed.ArtistPlaybackFragment;
import unnamed.ComponentFactory;
import unnamed.AndroidSchedulers;

/**
 * Acts as its own loader callback, item-observer listener, action bar navigation callback and
 * integer-value callback, so most external events arrive through the overridden methods below.
 */
public final class MediaViewerActivity extends NotificationActivity implements ScrollerHelper.Callback, EventListener, LoaderManager.LoaderCallbacks<MediaItemResult>, MediaViewerActionBar.NavigationCallback, IntCallback {

    private static final String TAG = "MediaViewerActivity";

    /**
     * Intent extra keys, read by readIntentExtras each time the intent is set.
     */
    private static final String EXTRA_MODE = "mediaViewerMode";
    private static final String EXTRA_CONTAINER_ID = "containerId";
    private static final String EXTRA_INIT_CONTAINER_ITEM_ID = "initContainerItemId";
    private static final String EXTRA_INIT_MEDIA_ITEM_ID = "initMediaItemId";
    private static final String EXTRA_MEDIA_ITEM_IDS = "mediaItemIds";

    /**
     * Saved-instance-state keys, written in onSaveInstanceState and read back in restoreState and
     * onCreate.
     */
    private static final String KEY_MEDIA_ITEM = "currentItemId";
    private static final String KEY_SCHEDULED_DROP_ACTION = "scheduledDropAction";
    private static final String KEY_DRAG_ACTION = "isDragAction";
    private static final String KEY_CURRENT_ITEM_UPDATED = "currentItemUpdated";
    private static final String KEY_PANEL_STATE = "panelState";
    private static final String KEY_NEED_TO_TRACK_BROWSE = "needToTrackBrowse";
    private static final String KEY_CACHED_MEDIA_ITEM_IDS = "cachedMediaItemIds"; // set<long>

    /**
     * These three keys are read from the intent extras, and KEY_SIMILAR_STACKS is also written
     * back into the result intent by selectItem.
     */
    private static final String KEY_SHARING_URL = "sharingUrl";
    private static final String KEY_SHARING_KEY = "sharingKey";
    private static final String KEY_SIMILAR_STACKS = "openedSimilarStacks";

    /**
     * Fragment tags used to find existing panel fragments again after recreation instead of adding
     * duplicates.
     */
    private static final String TAG_METADATA = "MetaDataFragment";
    private static final String TAG_COMMENTS = "CommentListFragment";

    /**
     * Request code for the tablet tag screen, and onActivityResult reacts only to this code.
     */
    private static final int REQUEST_OPEN_TAG = 10012;

    /**
     * At most one side panel is open at a time, because this single value holds the open state.
     */
    public enum PanelState {
        CLOSED, COMMENTS, METADATA
    }

    public static MediaViewerIntentBuilder createHelper(Context srcContext) {
        return new MediaViewerIntentBuilder(srcContext);
    }

    public static MediaViewerIntentBuilder createFragmentHelper(Fragment srcFragment) {
        return new MediaViewerIntentBuilder(srcFragment);
    }

    /**
     * One result intent is reused, and selectItem overwrites its extras and sets it as the result
     * on every selection.
     */
    public final Intent resultIntent = new Intent();

    /**
     * Closed in onDestroy.
     */
    public final DecoderClient lifecycleHelper = new DecoderClient(this);

    public View commentsContainer;
    public FrameLayout overlayPanel;
    public View metadataContainer;

    public boolean firstLaunch;
    public Drawable defaultBackground;

    public MediaPagerFragment pagerFragment;

    public View progressView;
    public TextView progressText;

    public MediaMetaDataFragment metadataFragment;

    public CommentsFragment commentsFragment;

    public ArtistPlaybackFragment itemObserver;

    /**
     * Any change under the external media store shows MediaChangeDialog. The observer is only
     * registered between onResume and onPause, so changes made while paused are not reported.
     */
    public ContentObserver mediaStoreObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            MediaChangeDialog.show(getSupportFragmentManager());
        }
    };

    public Disposable pendingSubscription;
    public SessionManager mediaController;

    /**
     * While the pager is the user-visible fragment its system UI flags are forwarded, otherwise 0
     * is passed, so hidden pager state does not leak into the window.
     */
    @Override
    public void restoreSecureFlag() {
        super.restoreSecureFlag();
        int softInputHeight = pagerFragment != null && pagerFragment.getUserVisibleHint() ? pagerFragment.getSystemUiFlags() : 0;
        setSoftInputHeight(softInputHeight);
    }

    /**
     * Ids collected through addCachedItemId. They survive recreation through saved state and are
     * handed to the loader when mode bit 8 is set.
     */
    public HashSet<Long> cachedMediaItemIds = new HashSet<>();

    /**
     * Long.MIN_VALUE means "not supplied" for these ids, here and in the fragments that receive
     * them.
     */
    public long containerId = Long.MIN_VALUE;
    public long initContainerItemId = Long.MIN_VALUE;
    public long initMediaItemId = Long.MIN_VALUE;
    /**
     * Defaults to a one-element array holding the "not supplied" value rather than an empty array.
     */
    public long[] mediaItemIds = { Long.MIN_VALUE };

    /**
     * Id of the item shown in the pager, used as the lookup key into mediaResult everywhere.
     */
    public long currentItemId;

    /**
     * Set by handleIntent for camera review launches, and it makes hasMediaAccess require storage
     * permission.
     */
    public boolean fromCameraReview = false;

    public PendingAction scheduledDropAction;
    /**
     * When true, the next back action only clears this flag instead of closing anything.
     */
    public boolean dragAction = false;

    public PanelState panelState = PanelState.CLOSED;

    /**
     * Guards the one-time jump to the loader's initial item. onNewIntent resets it so a new intent
     * can jump again.
     */
    public boolean currentItemUpdated = false;

    /**
     * True until one browse event has been sent for the current item. It is restored from saved
     * state so a recreated activity does not send it twice.
     */
    public boolean needToTrackBrowse = true;

    public HashSet<Long> openedSimilarStacks;
    public String sharingUrl;
    public String sharingKey;
    public Intent launchIntent;

    /**
     * Replaced by each accepted result in onLoadFinished, and read by every lookup of the current
     * item.
     */
    public MediaItemResult mediaResult = new MediaItemResult(0);

    public View activityIndicator;

    /**
     * The bottom and right divider views, hidden by restoreFragments on every resume.
     */
    public List<View> blackLines;

    public ImageView currentBackground;
    public ImageView previousBackground;
    public MiDriveBadge commentsBadge;

    /**
     * Deferred requests set during restoreFragments and consumed once by onResume, which then
     * opens the matching panel.
     */
    public boolean showComments = false;
    public boolean showMetadataOnResume = false;

    /**
     * On tablets true is passed, so closeViewer finishes directly without first letting handleBack
     * close a panel.
     */
    private void onNavigationClicked(View view) {
        boolean isFinish = Utilities.isTablet(getResources());
        closeViewer(isFinish);
    }

    /**
     * Carries the current background drawable across a configuration change, through
     * onRetainCustomNonConfigurationInstance and getRetainedDrawable.
     */
    public static class RetainedState {
        public Drawable drawable;
    }

    @Override
    public void onValue(int value) {
        // The value 5 closes an open metadata panel, but only on phones, where that panel covers
        // the pager.
        if (value == 5
                && !Utilities.isTablet(getResources())
                && panelState == PanelState.METADATA) {
            closePanel(true);
        }
    }

    /**
     * Runs from the scheduled security action, and it finishes the viewer once the manager reports
     * it is no longer authenticated under the isNotSupported condition.
     */
    private void onStateChanged(SecurityCodeManager manager) throws Exception {
        if (!manager.isAuthenticated() && isNotSupported()) {
            finish();
        }
    }

    public String getSharingKey() {
        return sharingKey;
    }

    @Override
    public void onStateChanged(ListenerRegistry source) {
        // Only events from the item observer refresh the progress overlay, and other sources are
        // ignored.
        if (source == itemObserver) {
            updateProgress();
        }
    }

    /**
     * Tests read access by running a full query and closing the cursor at once. A
     * SecurityException means no permission and is returned quietly, while any other failure is
     * logged and also counts as no access.
     */
    public final boolean canQueryUri(Uri uri) {
        try {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
            return true;
        } catch (SecurityException e) {
            return false;
        } catch (Exception e) {
            AppLog.error(TAG, "checkUriPermission(%s)", e, uri);
            return false;
        }
    }

    @Override
    public boolean showNotification(BackEvent bo) {
        // While the progress overlay is visible, notifications are suppressed without asking the
        // superclass.
        return !isProgressVisible() && super.showNotification(bo);
    }

    /**
     * Steps run in a fixed order: intent extras, then saved state, then views, then the launch
     * intent, and only then the loader, because onCreateLoader reads launchIntent, sharingUrl, the
     * ids and cachedMediaItemIds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.blackLines = new ArrayList<>();
        this.itemObserver = ComponentFactory.getInstance(this);
        this.mediaController = SessionManager.getInstance();

        final boolean restored = savedInstanceState != null;
        // A fresh start always tracks, while a restored one keeps the flag saved before
        // recreation.
        this.needToTrackBrowse = !restored || savedInstanceState.getBoolean(KEY_NEED_TO_TRACK_BROWSE);
        this.firstLaunch = !restored;

        // Used by crossfadeBackground whenever it is given a null drawable.
        this.defaultBackground = ContextColors.getDrawable(this, R.color.main_background);

        setContentView(R.layout.a_photo_viewer);

        readIntentExtras();
        restoreState(savedInstanceState);

        bindViews();
        handleIntent(getIntent());

        // initLoader reuses an existing loader after recreation, so the previous result is
        // delivered again instead of loading from scratch.
        getSupportLoaderManager().initLoader(R.id.loader_preview_data, null, this);

        // Notifications are hidden only on a fresh start, not after recreation.
        if (savedInstanceState == null) {
            hideNotifications();
        }
    }

    /**
     * Each field is reset to its default when its key is missing, so a replacement intent does not
     * keep values from the previous one. If the intent has no extras at all, every field keeps its
     * current value.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(KEY_SHARING_URL)) {
                this.sharingUrl = extras.getString(KEY_SHARING_URL);
            } else {
                this.sharingUrl = null;
            }
            if (extras.containsKey(KEY_SHARING_KEY)) {
                this.sharingKey = extras.getString(KEY_SHARING_KEY);
            } else {
                this.sharingKey = null;
            }
            if (extras.containsKey(KEY_SIMILAR_STACKS)) {
                this.openedSimilarStacks = (HashSet<Long>) extras.getSerializable(KEY_SIMILAR_STACKS);
            } else {
                this.openedSimilarStacks = null;
            }

            if (extras.containsKey(EXTRA_CONTAINER_ID)) {
                this.containerId = extras.getLong(EXTRA_CONTAINER_ID);
            } else {
                this.containerId = Long.MIN_VALUE;
            }
            if (extras.containsKey(EXTRA_INIT_CONTAINER_ITEM_ID)) {
                this.initContainerItemId = extras.getLong(EXTRA_INIT_CONTAINER_ITEM_ID);
            } else {
                this.initContainerItemId = Long.MIN_VALUE;
            }
            if (extras.containsKey(EXTRA_INIT_MEDIA_ITEM_ID)) {
                this.initMediaItemId = extras.getLong(EXTRA_INIT_MEDIA_ITEM_ID);
            } else {
                this.initMediaItemId = Long.MIN_VALUE;
            }
            if (extras.containsKey(EXTRA_MEDIA_ITEM_IDS)) {
                this.mediaItemIds = extras.getLongArray(EXTRA_MEDIA_ITEM_IDS);
            } else {
                this.mediaItemIds = new long[] { Long.MIN_VALUE };
            }
        }
    }

    /**
     * Overwrites the fields with the values saved in onSaveInstanceState. It does nothing on a
     * fresh start, where the state is null.
     */
    public final void restoreState(Bundle state) {
        if (state == null) {
            return;
        }

        // getLong returns 0 when the key is absent.
        currentItemId = state.getLong(KEY_MEDIA_ITEM);
        scheduledDropAction = (PendingAction) state.getSerializable(KEY_SCHEDULED_DROP_ACTION);
        dragAction = state.getBoolean(KEY_DRAG_ACTION);
        currentItemUpdated = state.getBoolean(KEY_CURRENT_ITEM_UPDATED);
        panelState = (PanelState) state.getSerializable(KEY_PANEL_STATE);
        cachedMediaItemIds = (HashSet<Long>) state.getSerializable(KEY_CACHED_MEDIA_ITEM_IDS);
    }

    public final void bindViews() {
        commentsContainer = ViewLookup.find(this, R.id.media_viewer_comments);
        overlayPanel = (FrameLayout) ViewLookup.find(this, R.id.media_viewer_overlay_panel);
        progressView = ViewLookup.find(this, R.id.progress);
        progressText = (TextView) ViewLookup.find(this, R.id.progress_text);
        // The bar found in the layout becomes the activity's action bar, which getToolbar later
        // returns for routing.
        setActionBar((ActionBar) ViewLookup.find(this, R.id.action_bar));

        metadataContainer = ViewLookup.find(this, R.id.media_viewer_metadata);
        activityIndicator = ViewLookup.find(this, R.id.activity_indicator);

        currentBackground = (ImageView) ViewLookup.find(this, R.id.media_viewer_current_bg);
        previousBackground = (ImageView) ViewLookup.find(this, R.id.media_viewer_previous_bg);

        commentsBadge = (MiDriveBadge) ViewLookup.find(this, R.id.action_comments_badge);

        // Two dividers in this order, both hidden together in restoreFragments.
        blackLines.add(ViewLookup.find(this, R.id.bottom_black_line));
        blackLines.add(ViewLookup.find(this, R.id.right_black_line));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // We only track the enter event when the activity is stated up, not restored
        if (savedInstanceState == null) {
            ServiceLocator.from(this).getSettings().logEvent("GalleryEnterMediaView");
        }
    }

    /**
     * setIntent also re-reads the extras through the override below. Clearing currentItemUpdated
     * and restarting the loader lets the new intent choose its own source and initial item.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        currentItemUpdated = false;
        getSupportLoaderManager().restartLoader(R.id.loader_preview_data, null, this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Overridden so that every intent replacement refreshes the extras-derived fields.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Records launchIntent only for camera review launches (one of the two known camera component
     * classes or the REVIEW action) and for ACTION_VIEW. Camera review also sets fromCameraReview
     * and swaps the transition animation. Any other intent leaves the earlier launchIntent
     * unchanged.
     */
    public final void handleIntent(Intent newIntent) {
        AppLog.warn(TAG, "handleIntent: %s", newIntent);
        if (newIntent != null) {
            String cameraActivityClass = null;
            if (newIntent.getComponent() != null) {
                cameraActivityClass = newIntent.getComponent().getClassName();
            }

            boolean isCameraClass = cameraActivityClass != null
                    && (IntentItemLoader.CAMERA_ACTIVITY_CLASSES[0].equals(cameraActivityClass) || IntentItemLoader.CAMERA_ACTIVITY_CLASSES[1]
                            .equals(cameraActivityClass));

            if (isCameraClass || "com.android.camera.action.REVIEW".equals(newIntent.getAction())) {
                fromCameraReview = true;
                overridePendingTransition(R.anim.camera_preview_enter, R.anim.camera_preview_exit);
                launchIntent = newIntent;
            } else if (Intent.ACTION_VIEW.equals(newIntent.getAction())) {
                launchIntent = newIntent;
            }
        }
    }

    /**
     * Checks run in order: a camera review needs storage permission; a data URI passes if it is a
     * content URI that can be queried, and otherwise falls back to storage permission; mode bit
     * 0x100 needs storage permission.
     */
    public boolean hasMediaAccess() {
        Uri uri = getDataUri();
        if (fromCameraReview) {
            return PermissionUtils.hasStoragePermission(this);
        } else if (uri != null) {
            // A file URI, or a content URI whose query fails, therefore still works when storage
            // permission is granted.
            return uri.getScheme().equals(ContentResolver.SCHEME_CONTENT) && canQueryUri(uri) ? true : PermissionUtils.hasStoragePermission(this);
        } else if ((getMode() & 0x100) != 0) {
            return PermissionUtils.hasStoragePermission(this);
        } else {
            // 其他情况不需要访问media
            return true;
        }

    }

    /**
     * Called after permission state may have changed. Losing access ends the viewer with a toast,
     * while having access reloads the items, since results loaded without access may be
     * incomplete.
     */
    @Override
    public void refreshPermissionState() {
        super.refreshPermissionState();

        if (!hasMediaAccess()) {
            Toast.makeText(this, getResources().getString(R.string.grant_permission_dialog_toast_no_permission),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            getSupportLoaderManager().restartLoader(R.id.loader_preview_data, null, this);
        }
    }

    /**
     * A sharing URL alone is not enough, because mode bit 0x400 turns the shared viewer off.
     */
    public boolean isSharedViewer() {
        return sharingUrl != null && (getMode() & 0x400) == 0;
    }

    /**
     * The overlay follows the item observer's active state, and its text comes from the observer's
     * resource id on every call.
     */
    public final void updateProgress() {
        progressView.setVisibility(itemObserver.isActive() ? View.VISIBLE : View.GONE);
        progressText.setText(itemObserver.getEmptyTextResId());
    }

    /**
     * Only camera review or URI launches can recover by asking for storage permission. Other
     * launches that lack access are closed right away.
     */
    @Override
    public void onStart() {
        super.onStart();
        watchActivityState();

        if (!hasMediaAccess()) {
            if (fromCameraReview || getDataUri() != null) {
                requestPermission("android.permission.READ_EXTERNAL_STORAGE");
            } else {
                Toast.makeText(this, getString(R.string.grant_permission_dialog_toast_no_permission), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Registers with the item observer before updateProgress so that no state change is missed
     * between the two.
     */
    @Override
    public void onResume() {
        super.onResume();
        itemObserver.add(this);
        restoreFragments();
        updateProgress();

        // Deferred comments are reopened only on tablets, and on phones the request stays pending.
        // Metadata is tried only when no comments request is handled.
        if (showComments && Utilities.isTablet(this)) {
            showComments = false;
            openComments(false);
        } else if (showMetadataOnResume) {
            showMetadataOnResume = false;
            openMetadata(false);
        }

        // Passing true also reports changes to descendant URIs of the device's media store.
        getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true, mediaStoreObserver);
    }

    /**
     * Mirrors onResume, so observers are only active while the activity is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        itemObserver.remove(this);
        getContentResolver().unregisterContentObserver(mediaStoreObserver);
    }

    /**
     * Applies panelState to the views without animation after resuming, for example after
     * recreation with a panel open.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        updatePanelVisibility(false);
    }

    @Override
    public void onResumed() {
        super.onResumed();

        // Here animations are allowed once isInitialized reports true.
        updatePanelVisibility(isInitialized());
        updateCommentsBadge();

        // The activity indicator shows while the current result holds no items.
        activityIndicator.setVisibility(mediaResult.isEmpty() ? View.VISIBLE : View.GONE);

        finishIfAllLoaded();
        updateActionBar();

        if ((getMode() & 0x1000) != 0) {
            // Mode bit 0x1000 also turns on the secure-flag lock and selects the authenticated
            // loader and the security check in watchActivityState.
            lockSecureFlag();
        }
        // The metadata panel gets a dimmed status bar, and all other states keep it transparent.
        if (panelState == PanelState.METADATA) {
            applyStatusBarColor(R.color.black_30);
        } else {
            applyStatusBarColor(R.color.transparent);
        }
    }

    public final void applyStatusBarColor(int color) {
        // Status bar colouring needs API 21, and older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextColors.getColor(this, color));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with watchActivityState in onStart, so the security action is only pending while
        // started.
        releaseSubscription();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.close();
    }

    @Override
    public void onNavigateBack() {
        boolean isFinish = Utilities.isTablet(getResources());
        // Same behaviour as the navigation button: tablets finish at once, phones first try to
        // close a panel.
        closeViewer(isFinish);
    }

    @Override
    public void onBackPressed() {
        // Passing false makes closeViewer try handleBack before finishing.
        closeViewer(false);
    }

    /**
     * The first matching mode bit decides the loader, so the order of checks matters. For example,
     * mode 0x30 has bits 0x10 and 0x20 set and gets a MediaRowLoader. A sharing URL takes priority
     * over bits 0x20 and below in this chain, and with no bit, URL or launch intent the result is
     * the same as for bit 1.
     */
    @Override
    public Loader<MediaItemResult> onCreateLoader(int id, Bundle args) {
        final int mode = getMode();
        if ((mode & 1) != 0) {
            MessageListLoader loader = new MessageListLoader(this, 0, openedSimilarStacks);
            return loader;
        } else if ((mode & 2) != 0) {
            MessageListLoader loader = new MessageListLoader(this, 1, openedSimilarStacks);
            return loader;
        } else if ((mode & 4) != 0) {
            MessageListLoader loader = new MessageListLoader(this, 2);
            return loader;
        } else if ((mode & 8) != 0) {
            MessageListLoader loader = new MessageListLoader(this, 3, null, cachedMediaItemIds);
            return loader;
        } else if ((mode & 0x1000) != 0) {
            MessageListLoader loader = new MessageListLoader(this, 4);
            return loader;
        } else if ((mode & 0x10) != 0) {
            MediaRowLoader loader = new MediaRowLoader(this, containerId);
            return loader;
        } else if (sharingUrl != null) {
            ItemListLoader loader = new ItemListLoader(this, sharingUrl);
            return loader;
        } else if ((mode & 0x20) != 0) {
            DriveDetailLoader loader = new DriveDetailLoader(this, containerId, initMediaItemId);
            return loader;
        } else if ((mode & 0x40) != 0) {
            ItemTreeLoader loader = new ItemTreeLoader(this, containerId);
            return loader;
        } else if ((mode & 0x200) != 0) {
            StreamIdsLoader loader = new StreamIdsLoader(this, mediaItemIds);
            return loader;
        } else if ((mode & 0x80) != 0) {
            MediaItemLoader2 loader = new MediaItemLoader2(this, containerId);
            return loader;
        } else if ((mode & 0x100) != 0) {
            BaseItemLoader loader = new BaseItemLoader(this, containerId);
            return loader;
        } else if (launchIntent != null) {
            IntentItemLoader loader = new IntentItemLoader(this, launchIntent);
            return loader;
        } else {
            MessageListLoader loader = new MessageListLoader(this, 0, openedSimilarStacks);
            return loader;
        }
    }

    /**
     * Read from the current intent on every call, so after onNewIntent it reflects the new
     * intent's mode.
     */
    public int getMode() {
        return getIntent().getIntExtra(EXTRA_MODE, 0);
    }

    public long getContainerId() {
        return containerId;
    }

    public long getInitContainerItemId() {
        return initContainerItemId;
    }

    @Override
    public void onLoadFinished(Loader<MediaItemResult> loader, MediaItemResult result) {
        // An empty result that is not final is ignored, so partial loading never replaces what is
        // already shown.
        if (!result.isEmpty() || result.isFinal()) {
            mediaResult = result;
            result.setDelivered(true);

            // A final result with no items ends the viewer, but only when media access is granted,
            // since without access an empty result may just be unreadable.
            if (hasMediaAccess() && result.isEmpty() && result.isFinal()) {
                finish();
            }

            // One browse event per activity is sent with the current item's media type, and the
            // flag stops later results from sending more.
            if (hasMediaAccess() && needToTrackBrowse) {
                TimelineEntry item = result.findEntry(currentItemId);
                if (item != null && item.getItem() != null) {
                    ((ActionStep<ActionRequest>) UiActions.getScreenSession().getRoute(PageTarget.mediaView())).setItemType(item.getItem().getMediaType()).send();
                    needToTrackBrowse = false; // item tracked
                }
            }

            // Requested before the pager is updated, so the render step sees the new mediaResult.
            requestRender();

            // adjust initial
            if (hasMediaAccess() && !currentItemUpdated) {
                final long serverId = result.initialItemId;
                if (serverId != Long.MIN_VALUE) {
                    this.currentItemUpdated = true;
                    this.currentItemId = serverId;
                    if (pagerFragment != null) {
                        pagerFragment.setCurrentItemId(serverId);
                    }
                }
            }

            if (pagerFragment != null) {
                pagerFragment.updateData();
            }

            // For intent-based loads an item id of 0 is replaced by 1, both here and in the pager.
            if (loader instanceof IntentItemLoader && currentItemId == 0) {
                this.currentItemId = 1;
                if (pagerFragment != null) {
                    pagerFragment.setCurrentItemId(1);
                }
            }
        }
    }

    /**
     * Nothing is held from the loader's data, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(Loader<MediaItemResult> loader) {
    }

    /**
     * Posting defers finish until after the current callback returns.
     */
    public final void finishIfAllLoaded() {
        if (mediaResult.isLoaded()) {
            if (mediaResult.isEmpty()) {
                post2(this::finish);
            }
        }
    }

    /**
     * A render is requested only when the state actually changes, so repeated calls with the same
     * state cost nothing.
     */
    public final void setPanelState(PanelState state, boolean useAnimations) {
        if (panelState != state) {
            this.panelState = state;
            requestRender();
        }
    }

    /**
     * Does nothing while progress is shown. An expanded pager layout is handled first. With
     * animated true the viewer finishes without consulting handleBack, and with false it finishes
     * only if handleBack had nothing to close.
     */
    public final void closeViewer(boolean animated) {
        if (!isProgressVisible()) {
            if (pagerFragment != null && pagerFragment.isLayoutExpanded()) {
                pagerFragment.setLayoutExpanded(true);
            } else if (animated || !handleBack()) {
                hideNotifications();
                finish();
            }
        }
    }

    public boolean isProgressVisible() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Pending drag state is cleared before any panel is closed, so a back press during a drag
     * closes nothing. Returns true when the back press has been consumed.
     */
    public final boolean handleBack() {
        if (dragAction) {
            dragAction = false;
            return true;
        } else if (panelState != PanelState.CLOSED) {
            closePanel(true);
            return true;
        } else {
            return false;
        }

    }

    /**
     * On tablets only the pager gets the toolbar router, because the side panels sit beside the
     * pager rather than covering it.
     */
    public final void updateActionBar() {
        ToolbarView actionBar = getToolbar();

        if (pagerFragment != null) {
            pagerFragment.setRouter(actionBar);
        }

        if (metadataFragment != null && !Utilities.isTablet(getResources())) {
            metadataFragment.setRouter(actionBar);
        }

        if (commentsFragment != null && !Utilities.isTablet(getResources())) {
            commentsFragment.setRouter(actionBar);
        }

        actionBar.setBackgroundResource(R.drawable.action_bar_transparent);
    }

    public void setActionBarVisibility(boolean visible) {
        if (pagerFragment != null) {
            // INVISIBLE rather than GONE keeps the action's space while hidden. The shared viewer
            // always removes it.
            int visibility = isSharedViewer() ? View.GONE : (visible ? View.VISIBLE : View.INVISIBLE);
            pagerFragment.getMoreAction().updateVisibility(visibility);
        }
    }

    public void addCachedItemId(long id) {
        this.cachedMediaItemIds.add(id);
    }

    /**
     * Mirrors restoreState, plus needToTrackBrowse, which onCreate reads directly.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(KEY_MEDIA_ITEM, currentItemId);
        outState.putSerializable(KEY_SCHEDULED_DROP_ACTION, scheduledDropAction);
        outState.putBoolean(KEY_DRAG_ACTION, dragAction);
        outState.putBoolean(KEY_CURRENT_ITEM_UPDATED, currentItemUpdated);
        outState.putSerializable(KEY_PANEL_STATE, panelState);
        outState.putBoolean(KEY_NEED_TO_TRACK_BROWSE, needToTrackBrowse);
        outState.putSerializable(KEY_CACHED_MEDIA_ITEM_IDS, cachedMediaItemIds);
    }

    public final void watchActivityState() {
        // Only mode bit 0x1000 needs authentication. An unauthenticated manager ends the viewer at
        // once, otherwise onStateChanged is scheduled on the main thread to check again.
        if ((getMode() & 0x1000) != 0) {
            SecurityCodeManager manager = ServiceLocator.from(this).getSyncManager().getService(SecurityCodeManager.class);
            if (!manager.isAuthenticated()) {
                finish();
            } else {
                pendingSubscription = manager.scheduleAction(() -> onStateChanged(manager), AndroidSchedulers.mainThread());
            }
        }
    }

    /**
     * Nulling the field after disposing makes repeated calls harmless.
     */
    public final void releaseSubscription() {
        if (pendingSubscription != null) {
            pendingSubscription.dispose();
            pendingSubscription = null;
        }
    }

    public final void restoreFragments() {
        // Launches from an external intent never start at a container item, so the pager opens
        // without an initial id.
        if (launchIntent != null) {
            initContainerItemId = Long.MIN_VALUE;
        }

        getToolbar().setNavigationBtnClickListener(view -> onNavigationClicked(view));

        // Only the first resume of a fresh start creates the pager, and later resumes and
        // recreations reattach the fragments the fragment manager already holds.
        if (firstLaunch) {
            firstLaunch = false;
            currentItemId = initContainerItemId;
            showPager(initContainerItemId);

            // Unless mode bit 0x800 is set, the restored panel state decides which panel onResume
            // reopens. With the bit set, comments are always requested.
            if ((getMode() & 0x800) == 0) {
                if (panelState == PanelState.COMMENTS) {
                    showComments = true;
                } else if (panelState == PanelState.METADATA) {
                    this.showMetadataOnResume = true;
                }
            } else {
                showComments = true;
            }

        } else {
            pagerFragment = (MediaPagerFragment) getSupportFragmentManager().findFragmentByTag("pagerFragment");
            metadataFragment = (MediaMetaDataFragment) getSupportFragmentManager().findFragmentByTag(TAG_METADATA);
            commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag(TAG_COMMENTS);
        }

        // The tablet overlay panel gets a scroller that reports back to this activity as its
        // callback.
        if (Utilities.isTablet(getResources())) {
            overlayPanel.setScroller(new ScrollerHelper(this, this));
        }

        for (View view : blackLines) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public List<View> getBlackLines() {
        return blackLines;
    }

    /**
     * Returns null on a fresh start or when nothing was retained.
     */
    public Drawable getRetainedDrawable() {
        final RetainedState state = (RetainedState) getLastCustomNonConfigurationInstance();
        return state != null ? state.drawable : null;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        final RetainedState state = new RetainedState();

        state.drawable = currentBackground.getDrawable();
        return state;
    }

    /**
     * Resets panelState to CLOSED. The container id is passed only with mode bit 0x100, otherwise
     * Long.MIN_VALUE. Running the pending transactions right away makes pagerFragment usable as
     * soon as this returns.
     */
    public final void showPager(long itemId) {
        panelState = PanelState.CLOSED;
        pagerFragment = MediaPagerFragment.newInstance(itemId, (getMode() & 0x100) != 0 ? containerId
                : Long.MIN_VALUE, fromCameraReview);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_viewer_content, pagerFragment, "pagerFragment").commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Opening uses animation, and closing also sends the media view route event.
     */
    public void toggleMetadata() {
        if (panelState == PanelState.METADATA) {
            closePanel(true);
        } else {
            openMetadata(true);
        }
    }

    public void toggleComments() {
        if (panelState == PanelState.COMMENTS) {
            closePanel(true);
        } else {
            openComments(true);
        }
    }

    @Override
    public void onDismissRequested() {
        closePanel(true);
    }

    /**
     * Sends the media view route event with the current item's type, when one is found, before
     * closing the panel.
     */
    public void closePanel(boolean animate) {
        TimelineEntry item = mediaResult.findEntry(currentItemId);
        if (item != null && item.getItem() != null) {
            ((ActionStep<ActionRequest>) UiActions.getScreenSession().getRoute(PageTarget.mediaView())).setItemType(item.getItem().getMediaType()).send();
        }
        setPanelState(PanelState.CLOSED, animate);
    }

    /**
     * On phones ensureCommentsFragment returns early, so the panel state changes without a
     * comments fragment being created here. The comments route event gets media type 0 when the
     * current item is unknown.
     */
    public void openComments(boolean animate) {
        ensureCommentsFragment();
        setPanelState(PanelState.COMMENTS, animate);
        TimelineEntry item = mediaResult.findEntry(currentItemId);
        MediaItem5 current = item != null ? item.getItem() : null;
        int sourceId = current != null ? current.getMediaType() : 0;
        ((ActionStep<ActionRequest>) UiActions.getScreenSession().getRoute(PageTarget.miDriveComments())).setItemType(sourceId).send();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_TAG) {
            ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.mediaView())).send();
        }
    }

    /**
     * A title with no known tag id does nothing. Tablets open the tag screen for a result, which
     * onActivityResult answers with a route event, while phones start the phone tag screen.
     */
    public void openTag(String title) {
        TagStore tagStore = TagStore.getInstance();
        Long tagId = tagStore.getTagIdByName(title);

        if (tagId == null) {
            return;
        }
        if (Utilities.isTablet(this)) {
            Intent intent = TabletDiscoverTagItemsActivity.createIntent(this, tagId);
            startActivityForResult(intent, REQUEST_OPEN_TAG);
        } else {
            PhoneTagContentActivity.start(this, tagId);
        }
    }

    /**
     * The metadata panel opens only when the pager is not dragging, the activity is not fullscreen
     * and the current item is found. Otherwise the call does nothing.
     */
    public void openMetadata(boolean animate) {

        TimelineEntry item = mediaResult.findEntry(currentItemId);
        if (!pagerFragment.isDragging() && !isFullscreen() && item != null) {
            ensureMetadataFragment();
            setPanelState(PanelState.METADATA, animate);
            ((ActionStep<ActionRequest>) UiActions.getScreenSession().getRoute(PageTarget.info())).setItemType(item.getItem().getMediaType()).send();
            ((PageState) PageStateRegistry.getInstance().get(PageTarget.info())).markSeen();
        }
    }

    /**
     * An existing fragment found by tag is reused unchanged, and only a new one gets the current
     * item and the tag setting. Tablets place it in the metadata container and phones in the
     * overlay panel.
     */
    public final void ensureMetadataFragment() {
        metadataFragment  = (MediaMetaDataFragment) getSupportFragmentManager().findFragmentByTag(TAG_METADATA);
        if (metadataFragment == null) {
            metadataFragment = new MediaMetaDataFragment();
            TimelineEntry item = mediaResult.findEntry(currentItemId);
            setMetadataItem(item != null ? item.getItem() : null);

            metadataFragment.setTagsSuppressed(isSharedViewer());

            int containerId = Utilities.isTablet(this) ? R.id.media_viewer_metadata : R.id.media_viewer_overlay_panel;
            getSupportFragmentManager().beginTransaction().replace(containerId, metadataFragment, TAG_METADATA).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /** The info panel reads an item with a local copy from its file, any other by its remote id. */
    private void setMetadataItem(MediaItem5 media) {
        if (media != null && media.hasFlags(0, 1)) {
            metadataFragment.setLocalFile(media.getLocalFile());
        } else {
            Long currentId = media != null ? media.getMediaItemId() : null;
            // A null item or a missing remote id passes Long.MIN_VALUE.
            metadataFragment.setRemoteId(currentId != null ? currentId : Long.MIN_VALUE);
        }
    }

    /**
     * Tablets only. The drive id is the container id under mode bit 0x20 and Long.MIN_VALUE
     * otherwise, and an unknown current item gives id Long.MIN_VALUE with type 0.
     */
    public final void ensureCommentsFragment() {
        if (!Utilities.isTablet(getResources())) {
            return;
        }
        commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag(TAG_COMMENTS);

        if (commentsFragment == null) {
            long miDriveId;
            Bundle bundle = new Bundle();
            miDriveId = (getMode() & 0x20) != 0 ? containerId : Long.MIN_VALUE;
            bundle.putLong("miDriveId", miDriveId);
            commentsFragment = new CommentsFragment();
            commentsFragment.setArguments(bundle);

            TimelineEntry item = mediaResult.findEntry(currentItemId);

            MediaItem5 media = item != null ? item.getItem() : null;
            Long nodeId = media != null ? media.getMediaItemId() : null;
            Integer provider = media != null ? media.getMediaType() : null;

            commentsFragment.setMediaItem(nodeId != null ? nodeId : Long.MIN_VALUE, provider != null ? provider : 0);
            getSupportFragmentManager().beginTransaction().replace(R.id.media_viewer_comments, commentsFragment, TAG_COMMENTS).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Turns panelState into view visibility. On phones any open panel is shown, and on tablets it
     * is hidden while the pager is fullscreen or dragging. For example, a tablet with METADATA
     * open and a fullscreen pager gets withPanel false and hides the overlay.
     */
    public void updatePanelVisibility(boolean useAnimations) {
        boolean isTablet = Utilities.isTablet(getResources());
        boolean withPanel = panelState != PanelState.CLOSED && (!isTablet || (!pagerFragment.isFullscreen() && !pagerFragment.isDragging()));
        boolean commentsVisible = overlayPanel.getVisibility() == View.VISIBLE;

        // The overlay changes only on a transition, so repeated calls neither replay animations
        // nor reset focus, and animations are used only on tablets when requested.
        if (withPanel && !commentsVisible) {
            if (isTablet && useAnimations) {
                overlayPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_panel_enter));
            }
            overlayPanel.setVisibility(View.VISIBLE);
            overlayPanel.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else if (!withPanel && commentsVisible) {
            if (isTablet && useAnimations) {
                overlayPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_panel_exit));
            }
            overlayPanel.setVisibility(View.GONE);
            // a hidden panel must not take focus
            overlayPanel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        updateCommentsVisibility(withPanel);
        updateMetadataVisibility(withPanel);

        // Creates the pager if it does not exist yet, so the visibility hint below always has a
        // fragment.
        if (pagerFragment == null) {
            showPager(currentItemId);
        }
        // On phones an open panel covers the pager, which then stops being user-visible, while on
        // tablets it stays visible beside the panel.
        pagerFragment.setUserVisibleHint(isTablet || !withPanel);
    }

    /**
     * Acts only on visibility changes and keeps the fragment's user-visible hint in step with its
     * container.
     */
    public final void updateCommentsVisibility(boolean withPanel) {
        if (commentsFragment != null) {

            boolean isVisible = commentsContainer.getVisibility() == View.VISIBLE;
            boolean visible = withPanel && panelState == PanelState.COMMENTS;

            if (visible && !isVisible) {
                commentsContainer.setVisibility(View.VISIBLE);
                commentsFragment.setUserVisibleHint(true);
            } else if (!visible && isVisible) {
                commentsContainer.setVisibility(View.GONE);
                commentsFragment.setUserVisibleHint(false);
            }
        }
    }

    /**
     * Same transition rule as for comments, applied to the metadata container.
     */
    public final void updateMetadataVisibility(boolean withPanel) {
        if (metadataFragment != null) {

            boolean isVisible = metadataContainer.getVisibility() == View.VISIBLE;
            boolean visible = withPanel && panelState == PanelState.METADATA;

            if (visible && !isVisible) {
                metadataContainer.setVisibility(View.VISIBLE);
                metadataFragment.setUserVisibleHint(true);
            } else if (!visible && isVisible) {
                metadataContainer.setVisibility(View.GONE);
                metadataFragment.setUserVisibleHint(false);
            }
        }
    }

    /**
     * Each selection updates the result intent right away, so the caller gets the last viewed item
     * and the opened stacks however the viewer closes. Existing panel fragments are pointed at the
     * new item.
     */
    public void selectItem(long localId) {
        currentItemId = localId;

        resultIntent.putExtra("itemId", currentItemId);
        resultIntent.putExtra(KEY_SIMILAR_STACKS, this.openedSimilarStacks);
        setResult(RESULT_OK, resultIntent);

        TimelineEntry item = mediaResult.findEntry(localId);
        MediaItem5 current = item != null ? item.getItem() : null;
        // Long.MIN_VALUE when the item or its remote id is unknown, and media type 0 when the item
        // is unknown.
        long medioataId = current != null && current.getMediaItemId() != null ? current.getMediaItemId() : Long.MIN_VALUE;
        int sourceId = current != null ? current.getMediaType() : 0;

        if (commentsFragment != null) {
            commentsFragment.setMediaItem(medioataId, sourceId);
        }

        if (metadataFragment != null) {
            setMetadataItem(current);
        }

        requestRender();
    }

    public DecoderClient getLifecycleHelper() {
        return lifecycleHelper;
    }

    public MediaItemResult getMediaResult() {
        return mediaResult;
    }

    public final Uri getDataUri() {
        return launchIntent != null ? launchIntent.getData() : null;
    }

    public boolean getShowComments() {
        return showComments;
    }

    public void setShowComments(boolean showComments) {
        this.showComments = showComments;
    }

    public void setLoadingPaused(boolean isPaused) {
        LoaderManager loaderManager = getSupportLoaderManager();
        // Applies only when mode bit 0x10 is set and the running loader really is a
        // MediaRowLoader, and the flag is passed on as setDescending.
        if ((getMode() & 0x10) != 0 &&
                loaderManager.<MediaItemResult>getLoader(R.id.loader_preview_data) instanceof MediaRowLoader) {
            MediaRowLoader loader = (MediaRowLoader) loaderManager.<MediaItemResult>getLoader(R.id.loader_preview_data);
            loader.setDescending(isPaused);
        }
    }

    /**
     * A null drawable means the default background. Setting the drawable already shown does
     * nothing. With fadeIn the old drawable is copied to the back view, shown fully opaque, faded
     * out over 300 ms and then hidden.
     */
    public void crossfadeBackground(Drawable drawable, boolean fadeIn) {
        if (drawable == null) {
            drawable = defaultBackground;
        }

        ImageView background = currentBackground;
        ImageView previous = previousBackground;

        if (background != null && drawable != background.getDrawable()) {
            Drawable old = background.getDrawable();
            background.setImageDrawable(drawable);
            if (previous != null && fadeIn) {
                previous.setImageDrawable(old);
                previous.setVisibility(View.VISIBLE);
                previous.setAlpha(1);
                previous.animate().alpha(0f).setDuration(300).withEndAction(() -> previous.setVisibility(View.GONE));
            }
        }
    }

    @Override
    public void setSoftInputHeight(int softInputHeight) {
        super.setSoftInputHeight(softInputHeight);
        // The same value is applied to the background view as its system UI visibility.
        currentBackground.setSystemUiVisibility(softInputHeight);
    }

    /**
     * The badge shows the current entry's count, or 0 when the current item is not in the result.
     */
    public final void updateCommentsBadge() {
        if (commentsBadge != null) {
            TimelineEntry item = mediaResult.findEntry(currentItemId);
            commentsBadge.setCount(item != null ? item.count : 0);
        }
    }
}
