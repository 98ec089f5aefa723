/*
 * Runs the main navigation screen. It hosts a route fragment in the sidebar content area, a
 * section list that slides in as a sidebar on phones (a custom toolbar menu on tablets),
 * action-bar upload and camera buttons, and a music player bar that is inflated once a track
 * exists. onCreate builds everything in a fixed order: controllers, views, action bar, sidebar
 * list, sections, and then the intent extras, which go through ActionDispatcher. The
 * navigationMode flag is changed only through enterNavigationMode and exitNavigationMode, and it
 * is saved across recreation. Listeners are paired by lifecycle: onStart and onStop for drive
 * availability, onResume and onPause for the media store and music manager, while onResumed
 * refreshes the upload and camera buttons.
 */
package com.brirotix.ui.sidebar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.app.AppActivity;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.music.player.MusicPlayerActivity_;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.sync.ActionService;
import com.brirotix.ui.components.ContentFrame;
import com.brirotix.ui.components.ProgressBar;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import unnamed.ActionBarButton;
import unnamed.ActivityFinishHandler;
import unnamed.AccountManager;
import unnamed.AccountSettingsContentFragment;
import unnamed.AccountSettingsUtils;
import unnamed.AnalyticsConsentDialog;
import unnamed.VisibilityAnimators;
import unnamed.AppLog;
import unnamed.AsyncTaskRunner;
import unnamed.BackEvent;
import unnamed.BackgroundHandler;
import unnamed.BaseRouteFragment;
import unnamed.CameraFolderInfoLoader;
import unnamed.CameraInfoDialog;
import unnamed.CloudAvailabilityChecker;
import unnamed.ComponentFactory;
import unnamed.AppLocaleFormats;
import unnamed.DialogFactory;
import unnamed.DisposableBag;
import unnamed.DiscoverTracker;
import unnamed.AppBroadcaster;
import unnamed.FabTransitionAnimator;
import unnamed.FadeAnimator;
import unnamed.FragmentFinder;
import unnamed.FragmentHelper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.Flags;
import unnamed.GcmSyncManager;
import unnamed.InstallTracker;
import unnamed.ItemTypeRegistry;
import unnamed.LayoutCanvas;
import unnamed.ListLayoutHelper;
import unnamed.ListViewHandle;
import unnamed.ListenerRegistry;
import unnamed.LocalizedIOException;
import unnamed.LoginDialog;
import unnamed.MainThreadScheduler;
import unnamed.MenuFactory;
import unnamed.MiDriveJoinDialog;
import unnamed.MusicManager;
import unnamed.NavigationMenu;
import unnamed.NavigationSection;
import unnamed.NullSafe;
import unnamed.OnboardingStringKey;
import unnamed.OpenMediaAction;
import unnamed.OpenMediaViewerAction;
import unnamed.OpenTagCommand;
import unnamed.PendingActionQueue;
import unnamed.PermissionUtils;
import unnamed.PlaylistControl;
import unnamed.ProgressProvider;
import unnamed.RouteFragment;
import unnamed.ResultCallback;
import unnamed.SelectableFragment;
import unnamed.SelectionCallback;
import unnamed.ServiceLocator;
import unnamed.SidebarIntentBuilder;
import unnamed.SidebarItemBinder;
import unnamed.SidebarPreferences;
import unnamed.SidebarScrollerWide;
import unnamed.SidebarSwipeHelper;
import unnamed.NullSafeStrings;
import unnamed.SyncManager;
import unnamed.TipFragment;
import unnamed.TipPreferences;
import unnamed.ToolbarView;
import unnamed.UiActions;
import unnamed.UploadQueueFragment;
import unnamed.UploadTabletFragment;
import unnamed.UserState;
import unnamed.Utilities;
import unnamed.AppViewUtils;
import unnamed.WhatsNewPresenter;
import unnamed.MediaChangeDialog;

public final class SidebarActivity extends MediaContainerActivity implements CameraFolderInfoLoader.CameraHost,
        CameraInfoDialog.Listener {

    private static final String TAG = "SidebarActivity";
    /**
     * Extras key read by restoreMiDriveId; when it is absent the stored id becomes Long.MIN_VALUE.
     */
    private static final String EXTRA_MIDRIVE_ID = "miDriveId";
    /**
     * Saved-state key for navigationMode, written in onSaveInstanceState and read back by
     * restoreNavigationState during onCreate.
     */
    private static final String EXTRA_IS_IN_NAVIGATION_MODE = "isInNavigationMode";
    /**
     * Inflated at most once, by updateMusicBar, and only after the music manager reports a current
     * track.
     */
    public ViewStub musicPlayerStub;
    public FrameLayout sidebarContent;
    /**
     * May be null when the layout has no sidebar menu, so loadSections, setupSidebarList,
     * showSidebar and hideSidebar all check it before use.
     */
    public SidebarListView sidebarList;
    public View accountConfirmation;
    public ProgressBar uploadProgressBar;
    /**
     * Created only when sidebarList exists; refreshSidebar passes it when scrolling the current
     * section into view.
     */
    public SidebarItemBinder sidebarAdapter;
    /**
     * Null until updateMusicBar inflates the stub, so every caller null-checks it.
     */
    public PlaylistControl musicPlayerBar;
    public ContentFrame contentFrame;
    /**
     * Route fragment created in onCreate; every section change, message and back press that
     * navigates goes through it.
     */
    public RouteFragment sidebarController;
    /**
     * Fades the sidebar dim view in enterNavigationLayout and out in exitNavigationLayout.
     */
    public FadeAnimator dimAnimator;
    public ViewGroup overlayContainer;
    public ActionBarButton uploadAction;
    public ActionBarButton uploadQueueAction;
    public ActionBarButton cameraAction;
    public TextView uploadCountView;
    /**
     * Item count from the last loadSections, dividers included; showSidebar builds its opening
     * animation from it.
     */
    public int sectionCount;
    /**
     * Written only by onFolderInfoLoaded from the loaded flags, and read in onResumed as one
     * condition for showing the camera button.
     */
    public boolean sidebarOpen;
    /**
     * A value of 1 from getAvailability adds the drive section, and its availability stream
     * reloads the sections while the activity is started.
     */
    public CloudAvailabilityChecker miDriveStatus;
    /**
     * Tip preferences that hold the home-upload, navigation-bar-bounce and camera-dialog switches.
     */
    public TipPreferences sidebarSettings;
    /**
     * Holds the one-shot switch for the storage permission dialog shown in onResume.
     */
    public SidebarPreferences storagePermission;
    /**
     * Tablet navigation menu, created on the first enterNavigationLayout and reused afterwards;
     * null on phones.
     */
    public NavigationMenu customLayout;
    /**
     * True while the sidebar (phone) or the navigation menu (tablet) is showing.
     */
    public boolean navigationMode;
    /**
     * Account manager used for the avatar, the account title, offline support and confirm errors;
     * initControllers sets it from the same getInstance call as session.
     */
    public AccountManager userSettings;

    /**
     * Created in setupActionBar.
     */
    public FabTransitionAnimator uploadQueue;
    public MusicManager musicManager;
    /**
     * Phone-only latch: set while the player is expanded, then cleared when it collapses, and at
     * that moment the full player activity opens if music is still playing.
     */
    public boolean musicPlayerOpened;
    /**
     * Attached to the account confirmation layout; a tap opens the login dialog.
     */
    public final View.OnClickListener menuClickListener = this::onMenuClicked;
    /**
     * Read in onResumed for the login-pending flag, which hides the upload count and can show the
     * camera button.
     */
    public final UserState permissionGate = UserState.getInstance();

    public final ActionDispatcher actionDispatcher = new ActionDispatcher();

    /**
     * Starts as an empty controller rather than null, so clearHandler and addItem can be called
     * before setupSidebarList; when sidebarList exists it is replaced there.
     */
    public ListViewHandle<List<NavigationSection>> sectionsList = ListViewHandle.emptyController();

    /**
     * The support action mode while one is shown, else null.
     */
    public ActionMode actionMode;

    /**
     * Holds the drive id taken from the latest intent extras.
     */
    public MiDriveState miDriveArgs = new MiDriveState();

    /**
     * Holds the availability subscription from onStart and any startup-check subscription; onStop
     * clears all of them.
     */
    public final DisposableBag subscriptions = new DisposableBag();

    /**
     * Registered in onResume and unregistered in onPause, so media store changes raise the dialog
     * only between those two calls; callbacks run on the main thread scheduler.
     */
    public ContentObserver mediaStoreObserver = new ContentObserver(MainThreadScheduler.getInstance()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            MediaChangeDialog.show(getSupportFragmentManager());
        }
    };

    /**
     * Installed as the action bar delegate in setupActionBar.
     */
    public SelectionCallback getSidebarListener() {
        return sidebarListener;
    }

    public ActionBarButton getUploadAction() {
        return uploadAction;
    }

    public ActionBarButton getUploadQueueAction() {
        return uploadQueueAction;
    }

    public ViewGroup getOverlayContainer() {
        return overlayContainer;
    }

    public TextView getUploadCountView() {
        return uploadCountView;
    }

    public ActionBarButton getCameraButton() {
        return cameraAction;
    }

    public boolean isSidebarOpen() {
        return sidebarOpen;
    }

    public boolean isInNavigationMode() {
        return navigationMode;
    }

    /**
     * Returns a builder for the intent that starts this activity from a context;
     * createLauncher(Fragment) does the same from a fragment.
     */
    public static SidebarIntentBuilder createLauncher(Context context) {
        return new SidebarIntentBuilder(context);
    }

    public static SidebarIntentBuilder createLauncher(Fragment fragment) {
        return new SidebarIntentBuilder(fragment);
    }

    /**
     * Only changes from the music manager refresh the player bar; other registries are handled by
     * the superclass alone.
     */
    @Override
    public void onStateChanged(ListenerRegistry registry) {
        super.onStateChanged(registry);
        if (registry == musicManager) {
            updateMusicBar();
        }
    }

    /**
     * The order matters: initControllers must run before setupSidebarList, because a restored
     * navigation mode calls showSidebar, which writes to sidebarSettings. setupActionBar must run
     * before it too, because that path uses dimAnimator. loadSections needs both miDriveStatus and
     * the sectionsList set by setupSidebarList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        miDriveStatus = ServiceLocator.from(this).getCloudAvailabilityChecker();
        setContentView(R.layout.a_sidebar);
        // The route starts on the "all" section; the tablet flag picks the matching menu variant.
        sidebarController = RouteFragment.addTo(getSupportFragmentManager(),
                R.id.sidebar_content, MenuFactory.forSection(NavigationSection.all, Utilities.isTablet(this)));
        // Restored before setupSidebarList so that a recreated activity reopens its navigation
        // layout.
        restoreNavigationState(savedInstanceState);
        initControllers();
        bindViews();
        setupActionBar();
        setupSidebarList();
        loadSections();
        Intent intent = getIntent();
        // Null extras still reach dispatch, which flushes the pending action queue either way.
        actionDispatcher.dispatch(intent != null ? intent.getExtras() : null);
        // Startup broadcasts and sync requests run only on a fresh launch, not after recreation.
        if (savedInstanceState == null) {
            onStartup();
        }
        CameraFolderInfoLoader.startLoading(this);
        userSettings.refreshIfIdle();
        onResult(new WhatsNewPresenter(this, getSupportFragmentManager()));
        // Posted so the join dialog is shown after onCreate has returned.
        MainThreadScheduler.getInstance().post(this::showWelcomeDialogIfNeeded);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles navigation and consumes the event; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleNavigation();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the two registrations made in onResume.
        musicManager.remove(this);
        getContentResolver().unregisterContentObserver(mediaStoreObserver);
    }

    @Override
    public void onResume() {
        // A foreground sync is submitted before super.onResume, and only when the activity was not
        // restored.
        if (!isRestored()) {
            SyncManager.getInstance().submitTask(ItemTypeRegistry.FOREGROUND_SYNC);
        }
        super.onResume();
        musicManager.add(this);
        updateMusicBar();
        resetMiDrive();

        // The account row title is recomputed from the avatar URL on each resume, so account
        // changes made elsewhere appear.
        NavigationSection.account.title =
                AccountSettingsUtils.getAccountSettingsTitle(userSettings.getAvatarUrl(),
                        R.string.sidebar_account);
        // The switch is turned off before the dialog is shown, so the settings dialog appears at
        // most once while the preference stays off, even if permission is still missing.
        if (storagePermission.isNoPermissionDialogEnabled() && !PermissionUtils.hasStoragePermission(this)) {
            storagePermission.setNoPermissionDialogEnabled(false);
            String message = getString(R.string.permission_storage_denied_dialog,
                    AppLocaleFormats.getAppName(this));
            PermissionUtils.showSettingsDialog(this, message);
        }

        // notifyForDescendants is true, so changes under any child URI of the device's media store
        // also reach the observer.
        getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"),
                true, mediaStoreObserver);
        AnalyticsConsentDialog.checkConsent(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the navigation flag is saved; the drive id comes back from the intent through
        // setIntent.
        outState.putBoolean(EXTRA_IS_IN_NAVIGATION_MODE, navigationMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each availability change reloads the section list; onStop disposes the subscription, so
        // stopped activities get no reloads.
        subscriptions.add(miDriveStatus.observeAvailability().subscribe(this::reloadSections));
    }

    @Override
    public void onStop() {
        super.onStop();
        subscriptions.clear();
    }

    @Override
    public void handleAction(String action, Bundle extras) {
        // Broadcast actions are handled by the superclass first; login changes rebuild the list,
        // while account and avatar updates change the account row and redraw it through
        // clearHandler.
        super.handleAction(action, extras);
        switch (action) {
            case "ACTION_LOGIN_STATE_CHANGED":
                loadSections();
                break;
            case "ACTION_ACCOUNT_UPDATED":
                NavigationSection.account.title = AccountSettingsUtils.getAccountSettingsTitle(userSettings.getAvatarUrl(), R.string.sidebar_account);
                sectionsList.clearHandler();
                break;
            case "ACTION_USERPIC_UPDATED":
                refreshAvatar();
                if (customLayout != null) {
                    // The tablet menu shows its own copy of the avatar, so it is reloaded
                    // separately when it exists.
                    customLayout.loadAvatar();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The status value is ignored; the reload is moved to the main thread because loadSections
     * changes list views.
     */
    private void reloadSections(Integer status) throws Exception {
        MainThreadScheduler.getInstance().runOnMainThread(this::loadSections);
    }

    /**
     * Ignored when not resumed. A null manager means the activity's own manager, and replace
     * leaves only this tip in tip_container; marquee adds the tip's own transition.
     */
    public void showTip(FragmentManager fragmentManager, TipFragment tipFragment,
                    String tag, boolean marquee) {
        if (!isResumed2()) {
            return;
        }
        fragmentManager = (fragmentManager == null) ?
                getSupportFragmentManager() : fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (marquee) {
            tipFragment.applyTransition(transaction);
        }
        transaction.replace(R.id.tip_container, tipFragment, tag);
        transaction.commit();
    }

    /**
     * Maps message ids to navigation; unknown ids are handled only by the superclass.
     */
    @Override
    public void handleMessage2(int id, Bundle args) {
        super.handleMessage2(id, args);

        switch (id) {
            case R.id.message_open_photos:
                sidebarController.navigateTo(MenuFactory.forSection(NavigationSection.photos, Utilities.isTablet()));
                break;
            case R.id.message_open_videos:
                sidebarController.navigateTo(MenuFactory.forSection(NavigationSection.videos, Utilities.isTablet()));
                break;
            case R.id.message_open_music_player:
                // The music route gets both its root and the player request; phones also open the
                // full player activity on top.
                sidebarController.navigateToRoot(MenuFactory.MusicNavigationRequest.root(),
                        MenuFactory.MusicNavigationRequest.player());
                if (!Utilities.isTablet(getResources())) {
                    MusicPlayerActivity_.createIntentBuilder(this).start();
                }
                break;
            case R.id.message_join_mi_drive:
                MiDriveJoinDialog.showWithArguments(getSupportFragmentManager(), args);
                break;
            case R.id.message_open_media_view:
                MediaViewerActivity.createHelper(this).putExtras(args).startForResult(10007);
                break;
            case R.id.message_open_uploads:
                openUploads();
                break;
            case R.id.message_open_upload_settings:
                sidebarController.navigateTo(MenuFactory.MediaNavigationRequest.uploadSettings());
                break;
            default:
                break;
        }
    }

    /**
     * Only the drive id is taken from a new intent; no actions are dispatched here. A null-extras
     * intent is logged with a throwable so the stack of the caller is recorded.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras == null) {
            AppLog.info(TAG, "setIntent: extras is null", new Throwable());
            return;
        }
        restoreMiDriveId(extras);
    }

    /**
     * Builds the action bar controls; this must run before anything that uses dimAnimator or the
     * upload buttons, including onResumed.
     */
    public final void setupActionBar() {
        ActionBar actionBar = AppViewUtils.findActivityView(this, R.id.action_bar);
        setActionBar(actionBar);
        actionBar.setDelegate(getSidebarListener());
        actionBar.setSidebarClickListener(view -> onSidebarButtonClicked(actionBar, view));
        actionBar.setNavigationBtnClickListener(this::onNavigationButtonClicked);
        if (uploadProgressBar != null) {
            uploadProgressBar.setProgressDrawable(new ColorDrawable(getResources().getColor(R.color.green)));
        }
        uploadQueue = new FabTransitionAnimator(this);

        // Tablets show the upload-queue layout on the queue button, phones the picker layout.
        int layout = Utilities.isTablet(getResources()) ? R.layout.action_upload_queue : R.layout.action_upload_picker;
        uploadQueueAction = new ActionBarButton(layout, this::onUploadsClicked);
        cameraAction = new ActionBarButton(R.layout.action_camera, this::onCameraClicked);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The count view is the queue button's own inflated view, so setting its plural text
        // changes that button's label.
        uploadCountView = (TextView) uploadQueueAction.inflateView(layoutInflater);
        uploadAction = new ActionBarButton(R.layout.action_upload, this::onPickFileClicked);

        View dim = AppViewUtils.findActivityView(this, R.id.sidebar_dim);
        // The dim view starts hidden and fades its alpha between 0 and 1 over 350 ms.
        dimAnimator = new FadeAnimator(dim, false)
                .setAnimatorFactory(visible -> VisibilityAnimators.fade(dim, 0.0F, visible ? 1f : 0f))
                .setDuration(350L);
    }

    /**
     * Looks up the layout views; panel and statusText are fields of the superclass.
     */
    public final void bindViews() {
        panel = AppViewUtils.findActivityView(this, R.id.progress);
        statusText = AppViewUtils.findActivityView(this, R.id.progress_text);
        contentFrame = AppViewUtils.findActivityView(this, R.id.root);
        sidebarContent = AppViewUtils.findActivityView(this, R.id.sidebar_content);
        musicPlayerStub = AppViewUtils.findActivityView(this, R.id.music_player_bar_stub);
        sidebarList = AppViewUtils.findActivityView(this, R.id.sidebar_menu);
        accountConfirmation = AppViewUtils.findActivityView(this, R.id.account_confirmation_layout);
        uploadProgressBar = AppViewUtils.findActivityView(this, R.id.upload_progress_bar);
        overlayContainer = AppViewUtils.findActivityView(this, R.id.sidebar_action_bar_overlay);
    }

    /**
     * Uses fixed item heights: 50 dp for each section row and 1 dp for a divider, with no end
     * size. The list controller it returns replaces the empty sectionsList.
     */
    public final void setupSidebarList() {
        if (sidebarList != null) {
            sidebarAdapter = new SidebarItemBinder(this);
            final int rowHeight = Utilities.dpToPx(getResources(), 50.0F);
            final int dividerHeight = Utilities.dpToPx(getResources(), 1.0F);
            ListLayoutHelper layoutHelper = new ListLayoutHelper<>(sidebarAdapter);
            layoutHelper.setSizer(new ListLayoutHelper.ItemSizer<NavigationSection>() {
                @Override
                public int measureStart(LayoutCanvas layoutCanvas,
                                        NavigationSection item, int position) {
                    return item == NavigationSection.divider ? dividerHeight : rowHeight;
                }

                @Override
                public int measureEnd(LayoutCanvas layoutCanvas,
                                      NavigationSection item, int position) {
                    return 0;
                }
            });
            sectionsList = sidebarList.attachLayoutBuilder(layoutHelper);
        }

        // Tablets scroll the content with the action bar through the wide scroller, while phones
        // use the swipe helper tied to the sidebar list.
        if (Utilities.isTablet(getResources())) {
            ActionBar ActionBar = (ActionBar) getToolbar();
            contentFrame.setScroller(new SidebarScrollerWide(this,
                    contentFrame, ActionBar));
        } else {
            contentFrame.setScroller(new SidebarSwipeHelper(this,
                    contentFrame, sidebarList));
        }

        ProgressProvider provider = new ProgressProvider(getProgressSupplier());
        uploadProgressBar.setProgressProvider(provider);
        // Reapplies a restored navigation mode now that the views and animators exist.
        if (navigationMode) {
            enterNavigationLayout();
        }
        accountConfirmation.setOnClickListener(menuClickListener);
    }

    /**
     * The controller and dataLoader fields both get the ComponentFactory instance, and session and
     * userSettings both get the AccountManager instance.
     */
    public final void initControllers() {
        sidebarSettings = new TipPreferences(this);
        storagePermission = new SidebarPreferences(this);
        controller = ComponentFactory.getInstance(this);
        session = AccountManager.getInstance(this);
        dataLoader = ComponentFactory.getInstance(this);
        musicManager = MusicManager.getInstance(this);
        userSettings = AccountManager.getInstance(this);
    }

    private void onUploadsClicked(View v) {
        openUploads();
    }

    /**
     * Rebuilds the full section list on each call. For example, a non-store build with the drive
     * unavailable gives all, photos, videos, divider, favorites, deviceFolders, discover, divider
     * and account, which is 9 items. A store build with the drive available adds music and
     * miDrive, giving 11.
     */
    public final void loadSections() {
        if (sidebarList == null) {
            return;
        }
        List<NavigationSection> items = new ArrayList<>();
        items.addAll(Arrays.asList(NavigationSection.all, NavigationSection.photos,
                NavigationSection.videos));
        if (App.isStoreBuild()) {
            items.add(NavigationSection.music);
        }
        items.add(NavigationSection.divider);
        if (miDriveStatus.getAvailability() == 1) {
            items.add(NavigationSection.miDrive);
        }

        items.add(NavigationSection.favorites);
        items.add(NavigationSection.deviceFolders);
        items.add(NavigationSection.discover);
        items.add(NavigationSection.divider);
        items.add(NavigationSection.account);
        sectionCount = items.size();
        sectionsList.addItem(items);
    }

    /**
     * The join link is cleared before the dialog is shown, so a stored link opens the dialog only
     * once.
     */
    private void showWelcomeDialogIfNeeded() {
        InstallTracker installTracker = new InstallTracker(this);
        String link = installTracker.getJoinLink();
        if (!NullSafeStrings.isEmpty(link)) {
            installTracker.setJoinLink(null);
            MiDriveJoinDialog.showForJoinLink(getSupportFragmentManager(), link);
        }
    }

    @Override
    public boolean hasBlockingFragment() {
        // An active component controller blocks just like the superclass's own blocking fragments.
        return controller.isActive() || super.hasBlockingFragment();
    }

    /**
     * Does nothing while not resumed. When the user is a guest, the login dialog is shown
     * instead. In both the tablet and phone paths the upload tip is switched off afterwards.
     */
    public void openFilePicker() {
        if (!isResumed2()) {
            return;
        }
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getSupportFragmentManager());
            return;
        }
        if (Utilities.isTablet(getResources())) {
            UploadTabletFragment fragment = getUploadsFragment();
            fragment.setOpened(true);
            fragment.navigateTo(UploadTabletFragment.FragmentFactory.createProgressFragment());
        } else {
            FilePickerActivity.startPickerFromActivity(this);
        }
        sidebarSettings.setShowHomeUpload(false);
    }

    /**
     * Closes any action mode and the keyboard before the sidebar opens, then scrolls the current
     * section into view and reloads the avatar.
     */
    public final void refreshSidebar() {
        finishActionMode();
        hideKeyboard();
        if (sidebarList != null) {
            sidebarList.requestScrollItemIntoView(sidebarAdapter, getCurrentSection(), false);
        }
        refreshAvatar();
    }

    /**
     * Adds the tablet upload panel on first use; commitNow attaches it at once, so callers can
     * call setOpened and navigateTo on it right away.
     */
    public final UploadTabletFragment getUploadsFragment() {
        UploadTabletFragment fragment = FragmentHelper.findByClass(getSupportFragmentManager(), UploadTabletFragment.class);
        if (fragment == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            fragment = new UploadTabletFragment();
            t.add(R.id.tablet_uploads, fragment).commitNow();
        }
        return fragment;
    }

    /**
     * Only tablets have the panel; closing one that is already closed is skipped.
     */
    public void hideUploadsPanel() {
        if (Utilities.isTablet(this)) {
            UploadTabletFragment uploadSidebarFragment = FragmentHelper.findByClass(getSupportFragmentManager(), UploadTabletFragment.class);
            if (uploadSidebarFragment != null && uploadSidebarFragment.isOpened()) {
                uploadSidebarFragment.setOpened(false);
            }
        }
    }

    public void dismissTip() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment tip = fm.findFragmentById(R.id.tip_container);
        if (tip != null) {
            fm.beginTransaction().remove(tip).commit();
        }
    }

    /**
     * A null manager means the activity's own fragment manager; removeFragment follows the same
     * rule.
     */
    public Fragment findFragment(FragmentManager fm, String tag) {
        fm = (fm == null) ? getSupportFragmentManager() : fm;
        return fm.findFragmentByTag(tag);
    }

    public void removeFragment(FragmentManager fm, String tag) {
        fm = (fm == null) ? getSupportFragmentManager() : fm;
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            // Runs the removal right away, so a later lookup by the same tag no longer finds the
            // fragment.
            fm.executePendingTransactions();
        }
    }

    /**
     * Suppresses the notification while a tip, the sidebar, the progress panel or the action bar
     * menu is showing; otherwise the superclass decides.
     */
    @Override
    public boolean showNotification(BackEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.tip_container) != null) {
            return false;
        }
        if (isSidebarVisible() || isPanelVisible()) {
            return false;
        }
        ToolbarView actionBar = getToolbar();
        if ((actionBar instanceof ActionBar) && ((ActionBar)actionBar).isMenuShown()) {
            return false;
        }
        return super.showNotification(event);
    }

    /**
     * True when any fragment is in selection mode; that blocks navigation mode, hides the phone
     * music bar and hides the account confirmation.
     */
    public boolean hasOverlayFragment2() {
        return FragmentFinder.anyFragment(getSupportFragmentManager(),
                f -> f instanceof SelectableFragment && ((SelectableFragment) f).isSelectionMode());
    }

    private void onNavigationButtonClicked(View view) {
        onNavigationBack();
    }

    /**
     * Acts as a back press only when the route has no active child.
     */
    public void onNavigationBack() {
        if (!sidebarController.isChildActive()) {
            onBackPressed();
        }
    }

    /**
     * Buttons without a sidebar title do nothing. Taps on the two gallery titles are also logged
     * as an event before navigation is toggled.
     */
    private void onSidebarButtonClicked(ActionBar bar, View view) {
        CharSequence title = bar.getSidebarTitle();
        if (title == null) {
            return;
        }
        String titleString = title.toString();
        if (NullSafe.equalsSafe(titleString, getString(R.string.navigation_bar_gallery_title))
                || NullSafe.equalsSafe(titleString, getString(R.string.navigation_bar_mi_title_brirotix))) {
            ServiceLocator.from(this).getSettings()
                    .logEvent("GalleryButtonClicked");
        }
        toggleNavigation();
    }

    /**
     * Returns whether the mode changed; nothing changes while the activity is not resumed.
     */
    public boolean toggleNavigation() {
        if (isResumed2()) {
            return navigationMode ? exitNavigationMode() : enterNavigationMode();
        } else {
            return false;
        }
    }

    public boolean enterNavigationMode() {
        // Entering needs the checks in canEnterNavigation; calling this while already in
        // navigation mode returns false and leaves the layout as it is.
        boolean enteringMode = !navigationMode && canEnterNavigation();
        if (enteringMode) {
            navigationMode = true;
            enterNavigationLayout();
            return true;
        }
        return false;
    }

    /**
     * Returns false when already out of navigation mode, which is what stops hideSidebar from
     * looping back through closeNavigation.
     */
    public boolean exitNavigationMode() {
        if (navigationMode) {
            navigationMode = false;
            exitNavigationLayout();
            return true;
        }
        return false;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // Kept so that isActionModeActive and finishActionMode can reach the mode;
        // onSupportActionModeFinished sets it back to null.
        actionMode = mode;
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        actionMode = null;
    }

    public boolean isActionModeActive() {
        return actionMode != null;
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Needs either an action bar with a sidebar title or an account settings fragment, and also no
     * action mode and no fragment in selection mode.
     */
    public final boolean canEnterNavigation() {
        boolean res = (getToolbar() instanceof ActionBar && ((ActionBar)getToolbar()).hasSidebarTitle()) || FragmentFinder.anyFragment(getSupportFragmentManager(), f -> f instanceof AccountSettingsContentFragment);
        return res && !isActionModeActive() && !hasOverlayFragment2();
    }

    /**
     * Animates the dim only once the activity is initialized. Tablets install the shared menu
     * between two toolbar resets and clear its drive counter. Phones show the sidebar, animated
     * only when resumed, so a restore during onCreate opens it without animation.
     */
    public final void enterNavigationLayout() {
        dimAnimator.setVisible(true, isInitialized());
        if (Utilities.isTablet(getResources())) {
            boolean extra = customLayout == null;
            if (extra) {
                customLayout = new NavigationMenu(this);
            }
            ToolbarView ToolbarView = (ToolbarView) getToolbar();
            ToolbarView.reset();
            ToolbarView.showDefaultState();
            ToolbarView.setCustomLayout(customLayout);
            ToolbarView.reset();
            customLayout.setMidriveCounter(0);
        } else {
            showSidebar(isResumed2());
        }
        requestRender();
    }

    /**
     * Mirrors enterNavigationLayout: the dim fades out, tablets drop the custom toolbar layout and
     * phones hide the sidebar.
     */
    public final void exitNavigationLayout() {
        dimAnimator.setVisible(false, isInitialized());
        if (Utilities.isTablet(getResources())) {
            getToolbar().setCustomLayout(null);
        } else {
            hideSidebar(isResumed2());
        }
        requestRender();
    }

    /**
     * The opening animation is built from sectionCount, so it depends on loadSections having run.
     * Showing the sidebar also turns off the navigation bar bounce tip.
     */
    public final void showSidebar(boolean useAnimation) {
        if (sidebarList != null) {
            refreshSidebar();
            sidebarList.setVisibility(View.VISIBLE);
            if (useAnimation) {
                sidebarList.setOpeningAnimation(sectionCount, 500, 50);
            } else {
                sidebarList.clearAnimation();
            }
            sidebarSettings.setNavigationBarBounce(false);
            sidebarController.onSidebarShown();
        }
    }

    public final void hideSidebar(boolean useAnimation) {
        if (sidebarList != null) {
            // By the time exitNavigationLayout gets here navigationMode is already false, so this
            // exitNavigationMode call returns without recursing.
            closeNavigation();
            if (useAnimation) {
                sidebarList.setClosingAnimation(350);
            } else {
                sidebarList.clearAnimation();
            }
            sidebarList.setVisibility(View.GONE);
            sidebarController.onSidebarHidden();
        }
    }

    public final void closeNavigation() {
        exitNavigationMode();
    }

    /**
     * The account row icon comes from the avatar at the small size; clearHandler makes the list
     * redraw it.
     */
    public final void refreshAvatar() {
        Bitmap avatar =
                userSettings.getScaledAvatar(R.dimen.avatar_size_small);
        NavigationSection.account.icon = new BitmapDrawable(getResources(), avatar);
        if (sectionsList != null) {
            sectionsList.clearHandler();
        }
    }

    /**
     * Runs only on a fresh launch: it broadcasts a clear-state launch, asks ActionService to
     * refresh free-storage info, and requests a sync on the background handler.
     */
    public final void onStartup() {
        AppBroadcaster.getInstance().post("ACTION_LAUNCH_WITH_CLEAR_STATE");
        startService(new Intent(this, ActionService.class)
                .setAction("ACTION_REFRESH_FREE_STORAGE_INFO"));
        BackgroundHandler.getInstance().post(
                () -> GcmSyncManager.getInstance().getListener().onSyncRequested()
        );
    }

    public void requestStartupPermissions() {
        InstallTracker tracker = InstallTracker.getInstance(this);
        // Marked before the request, so the permission prompt runs once per install; alternate
        // builds ask for the extended permission set.
        if (!tracker.isPermissionRequested()) {
            tracker.markPermissionRequested();
            requestPermissionsWithRationale(App.isAltBuild() ?
                    AppActivity.extendedPermissions : AppActivity.corePermissions,
                    getString(R.string.permission_startup_rationale), true);
        }
    }

    /**
     * Permissions are requested both when the task succeeds and, through onWelcomeDialogError,
     * when it fails.
     */
    public void runStartupChecks() {
        subscriptions.add(AsyncTaskRunner.forContext(this)
                .subscribe(this::requestStartupPermissions,
                        this::onWelcomeDialogError));
    }

    private void onWelcomeDialogError(Throwable ex) throws Exception {
        AppLog.info(TAG, "unable to show Welcome dialog", ex);
        requestStartupPermissions();
    }

    public void updateMusicBarVisibility() {
        if (musicPlayerBar != null) {
            musicPlayerBar.setCanBeVisible(canShowMusicPlayer());
        }
    }

    public final void updateMusicBar() {
        // Inflates the bar once, the first time a track exists. Phones open the full player on
        // tap, while tablets open the playlist.
        if (musicPlayerBar == null && musicManager.getCurrentTrack() != null) {
            musicPlayerBar = (PlaylistControl) musicPlayerStub.inflate();
            if (!Utilities.isTablet(getResources())) {
                musicPlayerBar.setOnClickListener(this::openMusicPlayer);
            } else {
                musicPlayerBar.setOnPlaylistClickListener(this::openPlaylist);
            }
            musicPlayerBar.setCanBeVisible(canShowMusicPlayer());
        }

        // Phones only: when the player goes from expanded to collapsed while music is playing, the
        // full player activity starts.
        if (!Utilities.isTablet(getResources())) {
            if (musicManager.isPlayerExpanded()) {
                musicPlayerOpened = true;
            } else if (!musicManager.isPlayerExpanded() && musicPlayerOpened) {
                musicPlayerOpened = false;
                if (musicManager.isPlaying()) {
                    MusicPlayerActivity_.createIntentBuilder(this).start();
                }
            }
        }
    }

    public void setPlaylistVisible(boolean playerMode) {
        if (musicPlayerBar != null) {
            musicPlayerBar.setPlaylistVisible(playerMode);
        }
    }

    /**
     * Acts only in the music section. A filter with a media id wins, then a filter alone, then a
     * playlist id; Long.MIN_VALUE means no playlist. For example, a null filter with id 42
     * navigates to playlist 42.
     */
    private void openPlaylist(View view) {
        if (!isResumed2()) {
            return;
        }

        if (getCurrentSection() == NavigationSection.music) {
            String filterURI = musicManager.getPlaylist()
                    .getFilterUri();
            String playlistMediaId = musicManager.getPlaylist()
                    .getPlaylistMediaId();
            long playlistId = musicManager.getPlaylist().getPlaylistId();
            if (filterURI != null && playlistMediaId != null) {
                sidebarController.navigateTo(
                        MenuFactory.MusicNavigationRequest.forPlaylistMedia(filterURI, playlistMediaId));
            } else if (filterURI != null) {
                sidebarController.navigateTo(MenuFactory.MusicNavigationRequest.forFilter(filterURI));
            } else if (playlistId != Long.MIN_VALUE) {
                sidebarController.navigateTo(MenuFactory.MusicNavigationRequest.forPlaylist(playlistId));
            }
        }
    }

    private void openMusicPlayer(View view) {
        if (!isResumed2()) {
            return;
        }
        MusicPlayerActivity_.createIntentBuilder(this).start();
    }

    public boolean isSidebarVisible() {
        return sidebarList != null && sidebarList.getVisibility() == View.VISIBLE;
    }

    /**
     * Tablets show the bar only in the music section; phones show it unless a fragment is in
     * selection mode.
     */
    public boolean canShowMusicPlayer() {
        if (Utilities.isTablet(getResources())) {
            return (getCurrentSection() == NavigationSection.music);
        } else {
            return !hasOverlayFragment2();
        }
    }

    /**
     * Reads the child route's "section" argument as an enum ordinal. A missing route or argument
     * leaves -1, which maps to none; for example, 1 gives the second declared section.
     */
    public NavigationSection getCurrentSection() {
        int index = -1;
        BaseRouteFragment current = sidebarController.getChildRoute();
        if (current != null) {
            index = current.getIntArgument("section", index);
        }
        return (index >= 0) ? NavigationSection.values()[index] :
                NavigationSection.none;
    }

    public void onSectionClicked(NavigationSection section) {
        // Taps count only in navigation mode and while resumed, and dividers are ignored.
        if (isResumed2() && navigationMode && section != NavigationSection.divider) {
            navigateToSection(section);
        }
    }

    /**
     * Leaves navigation mode first, logs only a real switch, and resets the route to the section's
     * root. Discover opening and closing are tracked on transitions only: for example, discover to
     * photos calls onDiscoverClosed, while discover to discover calls neither.
     */
    public void navigateToSection(NavigationSection section) {
        exitNavigationMode();
        NavigationSection current = getCurrentSection();
        if (current != section) {
            logSectionSwitch(section);
        }

        sidebarController.navigateToRoot(MenuFactory.rootFor(section),
                MenuFactory.forSection(section, Utilities.isTablet(this)));

        boolean discoverStarted = section == NavigationSection.discover
                && current != NavigationSection.discover;
        boolean discoverFinished = section != NavigationSection.discover
                && current == NavigationSection.discover;

        if (discoverStarted) {
            DiscoverTracker.onDiscoverOpened();
        }
        if (discoverFinished) {
            DiscoverTracker.onDiscoverClosed();
        }
    }

    /**
     * The all, photos and videos sections log the tabs event; every other section logs the sidebar
     * event.
     */
    public final void logSectionSwitch(NavigationSection section) {
        boolean isGallerySection = section == NavigationSection.all
                || section == NavigationSection.photos
                || section == NavigationSection.videos;
        String event = isGallerySection ? "GalleryPhotoVideoTabsSwitched"
                : "GallerySidebarSwitched";
        ServiceLocator.from(this)
                .getSettings().logEvent(event);
    }

    /**
     * The info dialog is shown only when the remote config flag and the local preference are both
     * on; otherwise the camera opens at once. The screen view is tracked in both cases.
     */
    public void onCameraAction() {
        if (ServiceLocator.from(this).getRemoteConfigManager().getBoolean(OnboardingStringKey.DISPLAY_CAMERA_DIALOG)
                && sidebarSettings.isShowCameraDialog()) {
            CameraInfoDialog.show(getSupportFragmentManager());
        } else {
            openCamera();
        }
        trackScreenView();
    }

    @Override
    public void onCameraDialogAccepted() {
        openCamera();
    }

    /**
     * Declining leaves the camera closed; the dialog is not shown again.
     */
    @Override
    public void onCameraDialogDeclined() {
    }

    /**
     * Opens any still-image camera app in a new task; when none is installed a short toast is
     * shown instead.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.camera_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the all, photos, videos and favorites sections report a screen view.
     */
    public final void trackScreenView() {
        NavigationSection section = getCurrentSection();
        switch (section) {
            case all:
                UiActions.openHome();
                break;
            case photos:
                UiActions.openPhotos();
                break;
            case videos:
                UiActions.openVideos();
                break;
            case favorites:
                UiActions.openFavorites();
                break;
            default:
                break;
        }
    }

    private void onPickFileClicked(View v) {
        openFilePicker();
    }

    private void onCameraClicked(View v) {
        onCameraAction();
    }

    /**
     * Tablets open the side panel on its list page, while phones navigate the route to the uploads
     * screen.
     */
    public void openUploads() {
        if (Utilities.isTablet(this)) {
            UploadTabletFragment fragment = getUploadsFragment();
            fragment.setOpened(true);
            fragment.navigateTo(UploadTabletFragment.FragmentFactory.createListFragment());
        } else {
            sidebarController.navigateTo(MenuFactory.uploads());
        }
    }

    private void onMenuClicked(View v) {
        LoginDialog.show(getSupportFragmentManager());
    }

    public void openSettingsView() {
        // Navigates to settings only when isNotSupported returns true.
        if (isNotSupported()) {
            sidebarController.navigateTo(MenuFactory.MediaNavigationRequest.settings());
        }
    }

    /**
     * Back is handled in this order: leave navigation mode; on tablets, an open upload panel gets
     * the event and is closed if it does not use it; then the route; and last the superclass.
     */
    @Override
    public void onBackPressed() {
        if (navigationMode) {
            exitNavigationMode();
        } else {
            if (Utilities.isTablet(this)) {
                UploadTabletFragment f = FragmentHelper.findByClass(getSupportFragmentManager(), UploadTabletFragment.class);
                if (f != null && f.isOpened()) {
                    if (f.handleBackPressed()) {
                        return;
                    }
                    f.setOpened(false);
                    return;
                }
            }
            if (sidebarController.handleBackPressed()) {
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * A fresh launch leaves navigationMode false.
     */
    public final void restoreNavigationState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        navigationMode = savedInstanceState.getBoolean(EXTRA_IS_IN_NAVIGATION_MODE);
    }

    /**
     * Requests a render only when the flag value changes.
     */
    public void onFolderInfoLoaded(Flags Flags) {
        boolean experiments = Flags.enabled;
        if (sidebarOpen == experiments) {
            return;
        }
        sidebarOpen = experiments;
        requestRender();
    }

    /**
     * Phones are locked to portrait, while tablets follow the sensor and user settings.
     */
    public final void updateOrientation() {
        if (Utilities.isTablet(this.getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Shows an error dialog only when the account manager returns a confirm error.
     */
    public final void showNoticeDialog() {
        LocalizedIOException result = userSettings.takeConfirmError();
        if (result != null) {
            DialogFactory.createErrorDialog(result).show(getSupportFragmentManager(), null);
        }
    }

    public final void restoreMiDriveId(Bundle bundle) {
        long miDriveId = bundle.containsKey(EXTRA_MIDRIVE_ID)
                ? bundle.getLong(EXTRA_MIDRIVE_ID) : Long.MIN_VALUE;
        miDriveArgs.miDriveId = miDriveId;
    }

    /**
     * Runs on each resume, so the drive badge and the tablet menu counter read 0 once the user is
     * back.
     */
    public final void resetMiDrive() {
        if (customLayout != null) {
            customLayout.setMidriveCounter(0);
        }
        NavigationSection.miDrive.badgeCount = 0;
        sectionsList.clearHandler();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // On tablets in navigation mode the router is detached from the toolbar and the custom
        // menu is put back.
        boolean navigationLayout = Utilities.isTablet(getResources()) && navigationMode;
        boolean actionBarEnabled = !navigationLayout;
        ToolbarView actionBar = actionBarEnabled ? getToolbar() : null;
        sidebarController.setRouter(actionBar);
        if (navigationLayout) {
            getToolbar().setCustomLayout(customLayout);
        }
        updateMusicBarVisibility();

        // Example: a phone with 3 queued uploads and the queue screen not showing. The upload
        // action hides, the queue action shows, and the count reads 3. With 0 uploads only the
        // upload action shows. Tablets always show the upload action.
        // The upload status holds the queued photos as start and the videos as length.
        int uploads = getUploadStatus().getEnd();
        // The progress bar needs both route permission and a non-zero upload count.
        boolean progressEnabled =
                sidebarController.isUploadProgressEnabled() && uploads != 0;
        uploadProgressBar.setVisibility(progressEnabled ? View.VISIBLE : View.GONE);
        boolean uploadsActive = sidebarController.hostHasFragment(UploadQueueFragment.class);
        boolean uploadActionVisible =
                Utilities.isTablet(this.getResources()) || uploads == 0 || uploadsActive;
        uploadAction.setVisibleState(uploadActionVisible);
        uploadQueueAction.setVisibleState(uploads != 0 && !uploadsActive);
        int uploadsPluralCode = Utilities.isTablet(this.getResources()) ?
                R.plurals.upload_queue_size_tablet :
                R.plurals.upload_queue_size_phone;
        uploadCountView.setVisibility(uploads != 0
                && !uploadsActive ? View.VISIBLE : View.GONE);
        // A pending login hides the count even when uploads are queued; the plural text is still
        // updated.
        if (permissionGate.getFlags().isLoginPending()) {
            uploadCountView.setVisibility(View.GONE);
        }
        uploadCountView.setPlural(uploadsPluralCode, uploads, uploads);
        // The camera button shows for the loaded folder flag, a pending login or an alternate
        // build.
        getCameraButton().setVisibleState(
                sidebarOpen
                        || permissionGate.getFlags().isLoginPending()
                        || App.isAltBuild()
        );
        // The account confirmation shows only when offline mode is supported and no fragment is in
        // selection mode.
        boolean visible = userSettings.isOfflineSupported() &&
                !hasOverlayFragment2();
        accountConfirmation.setVisibility(visible ? View.VISIBLE : View.GONE);
        showNoticeDialog();
        sectionsList.clearHandler();

        updateOrientation();

        updateMusicBarVisibility();
    }

    /**
     * Turns intent extras into pending actions. Each action is keyed by its enum name and, except
     * CLOSE_ACTIVITY, carries a long item id under that key.
     */
    public class ActionDispatcher {

        public final EnumMap<SidebarAction, ResultCallback<Bundle>>
                handlers = new EnumMap<>(SidebarAction.class);

        public ActionDispatcher() {

            handlers.put(SidebarAction.ADD_TO_FAVORITE, bundle -> {
                long itemId = bundle.getLong(SidebarAction.ADD_TO_FAVORITE.name());
                PendingActionQueue.getInstance().enqueue(new OpenMediaAction(itemId));
            });
            handlers.put(SidebarAction.ADD_TO_COLLECTION, bundle -> {
                long itemId = bundle.getLong(SidebarAction.ADD_TO_COLLECTION.name());
                PendingActionQueue.getInstance().enqueue(new OpenTagCommand(itemId));
            });
            handlers.put(SidebarAction.OPEN_MEDIA_VIEWER, bundle -> {
                long itemId = bundle.getLong(SidebarAction.OPEN_MEDIA_VIEWER.name());
                PendingActionQueue.getInstance().enqueue(new OpenMediaViewerAction(itemId));
            });
            handlers.put(SidebarAction.CLOSE_ACTIVITY, bundle -> {
                // Only the presence of the key matters here; its value is not read.
                PendingActionQueue.getInstance().enqueue(new ActivityFinishHandler());
            });
        }

        /**
         * Keys are checked in enum declaration order, so a bundle with several actions queues them
         * in that order. The queue is flushed into this activity even when the bundle is null.
         */
        public void dispatch(Bundle bundle) {
            if (bundle != null) {
                for (SidebarAction key : SidebarAction.values()) {
                    if (bundle.containsKey(key.name())) {
                        ResultCallback<Bundle> handler = handlers.get(key);
                        if (handler != null) {
                            handler.onResult(bundle);
                        }
                    }
                }
            }
            PendingActionQueue.getInstance().dispatchPending(SidebarActivity.this);
        }
    }

    public class MiDriveState {
        /**
         * Starts at -1 until restoreMiDriveId stores an id or Long.MIN_VALUE.
         */
        public long miDriveId = -1L;
    }

    /**
     * Action bar delegate: each call is forwarded to the route fragment, and a change to
     * select-all triggers a render.
     */
    public final SelectionCallback sidebarListener = new SelectionCallback() {
        @Override
        public boolean isChecked(int position) {
            return sidebarController.dispatchBackKey(position);
        }

        @Override
        public void setAllSelected(boolean selected) {
            requestRender();
        }

        @Override
        public void selectPosition(int position) {
            sidebarController.onTabSelected(position);
        }
    };

    /**
     * Each constant's name is also the intent extras key that ActionDispatcher looks for.
     */
    public enum SidebarAction {
        ADD_TO_FAVORITE,
        ADD_TO_COLLECTION,
        OPEN_MEDIA_VIEWER,
        CLOSE_ACTIVITY
    }
}
