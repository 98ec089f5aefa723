/*
 * Drives the home timeline screen. In normal mode it shows a horizontal menu of sections; in
 * selection mode it shows an edit bar, inflated on first need, and a custom toolbar layout of
 * selection actions. onViewCreated finds the views, sets the icons and wires the listeners.
 * onActivityCreated then creates the FabTransitionAnimator, so presenter is null before that. Menu
 * taps go to the sidebar activity, item taps open the viewer or update selection, and list
 * scrolling slides the menu so it docks at menuPadding.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.util.text.Text;
import com.brirotix.app.App;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.ui.components.ContentFrame;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;

/**
 * Home screen fragment. In normal mode it shows a horizontally scrolling section menu; in
 * selection mode it shows an edit bar and a toolbar action layout. Many handlers show the login
 * dialog instead of acting whenever UserState.isGuest() returns true.
 */
public final class HomeTimelineFragment
        extends HomeFragment
    implements
        IntCallback,
        ViewActionCallback {

    /**
     * Null when the layout has no home_menu view, which is why the code that uses it checks it
     * first.
     */
    public HorizontalScrollView menuScroll;
    public ViewStub editBarStub;
    /**
     * Null until updateViews first needs the edit bar. findViews resets it so that each new view
     * hierarchy inflates its own bar from its own stub.
     */
    public View editBar;
    public ImageButton logoButton;

    /**
     * Shows the user's avatar at medium size. It is refreshed in updateViews and when
     * ACTION_USERPIC_UPDATED arrives.
     */
    public ImageButton accountButton;

    public View addButton;
    public View cameraButton;
    public ViewGroup miDriveLayout;
    public TextView miDriveCounter;

    /**
     * These four edit-bar buttons are assigned only in inflateEditBar. updateViews touches them
     * only after checking editBar.
     */
    public View uploadButton;
    public View addToCollectionButton;
    public View addToMiDriveButton;
    public View favoriteButton;

    /**
     * Created in onActivityCreated. onSelectionChanged, onCancel and onDismiss call it directly,
     * so they need that step to have run.
     */
    public FabTransitionAnimator presenter;
    /**
     * Created per view in onViewCreated. It supplies the actions shown in menuLayout and refreshes
     * their state.
     */
    public FileActionGroup selectionController;

    /**
     * Fetched once at construction. Several handlers call UserState.getInstance() again instead of
     * using this field.
     */
    public final UserState sessionManager;
    /**
     * Created on the first showCustomLayout and kept for later calls.
     */
    public SelectionActionBar menuLayout;
    /**
     * The menu's left padding in pixels. A menu translationX at or below it is treated as docked
     * by onScrollChanged, onNoTipNeeded and the add-button layout listener.
     */
    public int menuPadding;

    public HomeTimelineFragment() {
        sessionManager = UserState.getInstance();
    }

    /**
     * Ignored while the fragment is inactive or in selection mode. Each id maps to one sidebar
     * action or one navigation section, and any other id does nothing.
     */
    private void onMenuClick(View v) {
        if (!isActive() || isSelectionMode()) return;

        switch (v.getId()) {
            case R.id.action_add:
                getSidebarActivity().openFilePicker();
                break;
            case R.id.action_camera:
                getSidebarActivity().onCameraAction();
                break;
            case R.id.action_upload_queue:
                getSidebarActivity().openUploads();
                break;
            case R.id.home_menu_midrive_layout:
                getSidebarActivity().navigateToSection(NavigationSection.miDrive);
                break;
            case R.id.home_menu_discover:
                getSidebarActivity().navigateToSection(NavigationSection.discover);
                break;
            case R.id.home_menu_device_folders:
                getSidebarActivity().navigateToSection(NavigationSection.deviceFolders);
                break;
            case R.id.home_menu_account:
                getSidebarActivity().navigateToSection(NavigationSection.account);
                break;
            case R.id.home_menu_photos:
                getSidebarActivity().navigateToSection(NavigationSection.photos);
                break;
            case R.id.home_menu_videos:
                getSidebarActivity().navigateToSection(NavigationSection.videos);
                break;
            case R.id.home_menu_music:
                getSidebarActivity().navigateToSection(NavigationSection.music);
                break;
            case R.id.home_menu_favorites:
                getSidebarActivity().navigateToSection(NavigationSection.favorites);
                break;
        }
    }

    /**
     * Bound to the logo only when App.BuildFlags.isFeatureOne() holds. Returning true consumes the
     * long press.
     */
    private boolean onMenuLongClick(View v) {
        ShareController.open(this);
        return true;
    }

    /**
     * One listener instance is shared by every menu view, the camera button, the layout behind
     * miDriveLayout, the account button and the add button.
     */
    public final View.OnClickListener clickListener = this::onMenuClick;

    @Override
    public PageTarget getPageTarget() {
        return PageTarget.home();
    }

    @Override
    public void onRouteResult(String action, Bundle extras) {
        super.onRouteResult(action, extras);
        // Only ACTION_USERPIC_UPDATED is handled here, and any other action falls through after
        // the superclass has seen it.
        switch (action) {
            case "ACTION_USERPIC_UPDATED":
                if (accountButton != null) {
                    accountButton.setImageBitmap(AccountManager.getInstance(getActivity()).getScaledAvatar(R.dimen.avatar_size_medium));
                }
                break;
        }
    }

    @Override
    public void onItemClick(MediaItem5 item) {
        // A null item or an inactive fragment ignores the tap.
        if (!isActive() || item == null) return;
        if (isSelectionMode()) {
            // The list redraws selection marks only when isItemSelected reports true for this
            // item. Outside selection mode, the item opens alone in the media viewer with result
            // code 10007.
            if (isItemSelected(item.getId(), item)) {
                getListView().markItemsChanged(getSelectionHelper());
            }
        } else {
            MediaViewerActivity.createFragmentHelper(this)
                    .setSingleItem(item.getId())
                    .startForResult(10007);
        }
    }

    @Override
    public void onCancel() {
        presenter.expand();
    }

    @Override
    public void onValue(int selectedItemsCount) {
        // Any reported count leaves drag and selection mode through setDraggable(false).
        setDraggable(false);
    }

    @Override
    public boolean onTouch(View v) {
        if (!isActive()) return false;
        // The action host is looked up once per touch and shared by every case below. For guests
        // it is closed and presenter.reveal runs through onDismiss before the login dialog
        // appears.
        Dismissible dismissible = ActionsDialog.findHost(getChildFragmentManager());
        switch (v.getId()) {
            case R.id.action_add_to_collection:
                // When isGuest() is true the action host is closed and the login dialog is shown
                // instead of running the action.
                if (UserState.getInstance().isGuest()) {
                    dismissible.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    dismissible.show(v, HomeTimelineFragment.this::showAddToCollectionDialog);
                }
                break;
            // This is the only case with no guest check.
            case R.id.action_add_to_live_wallpaper:
                dismissible.show(v, HomeTimelineFragment.this::addToLiveWallpaper);
                break;
            case R.id.action_add_to_midrive:
                if (UserState.getInstance().isGuest()) {
                    dismissible.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    // ActionTask runs a permission step first. onDenied closes the host and
                    // reveals the button, while onGranted shows the host, which then runs
                    // addToMiDrive.
                    ActionTask task = new ActionTask(getChildFragmentManager()) {

                        private void addToMiDrive() {
                            new AddToCollectionDialog()
                                    .setMediaItemIds(HomeTimelineFragment.this.getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                                    .setFromScreen(PageTarget.home())
                                    .show(HomeTimelineFragment.this.getActivity(), HomeTimelineFragment.this.getChildFragmentManager());
                        }

                        @Override
                        public void onDenied() {
                            dismissible.dismiss();
                            HomeTimelineFragment.this.onDismiss();
                        }

                        @Override
                        public void onGranted() {
                            dismissible.show(v, this::addToMiDrive);
                        }
                    };
                    task.run();
                }
                break;
            case R.id.action_delete:
                if (UserState.getInstance().isGuest()) {
                    dismissible.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    dismissible.show(v, HomeTimelineFragment.this::deleteItems);
                }
                break;
            case R.id.action_favorite_add:
                if (UserState.getInstance().isGuest()) {
                    dismissible.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    dismissible.show(v, HomeTimelineFragment.this::addToFavorites);
                }
                break;
            case R.id.action_favorite_remove:
                if (UserState.getInstance().isGuest()) {
                    dismissible.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    dismissible.show(v, HomeTimelineFragment.this::removeFromFavorites);
                }
                break;
        }
        // Returns true for every id, including ones no case handles.
        return true;
    }

    @Override
    public void onScrollChanged(int position, int dx, int dy, boolean isScrollBySelf, int scrollY) {
        super.onScrollChanged(position, dx, dy, isScrollBySelf, scrollY);
        if (menuScroll != null) {
            // The list's scroll offset without overscroll bounce is negated, shifted by
            // menuPadding and floored at 0. With menuPadding 16, an offset of -100 gives 116 and
            // an offset of 40 gives max(0, -24) = 0.
            int baseTranslationX = getListView().getScrollPositionWithoutBounce();
            int translationX = Math.max(0, -baseTranslationX + menuPadding);
            // Layout work happens only when the whole-pixel translation changes. The account
            // button's right margin gets the same value before the menu moves.
            if (translationX != (int) menuScroll.getTranslationX()) {
                ((LinearLayout.LayoutParams)accountButton.getLayoutParams()).setMargins(0, 0, translationX, 0);
                accountButton.requestLayout();
                menuScroll.setTranslationX(translationX);
            }

            // At or below menuPadding the menu counts as docked. onNoTipNeeded and the
            // add-button layout listener use the same test.
            if (menuScroll.getTranslationX() <= menuPadding) {
                // This runs on every scroll callback while the menu is docked, not just when it
                // first docks.
                rescheduleRefresh();
            }
        }
    }

    @Override
    public void onItemLongPress(MediaItem5 media, float touchX, float touchY) {
        // Nothing happens for a null item or an inactive fragment.
        if (isActive() && media != null) {
            boolean selected;
            // In selection mode the drag uses the item's current state. Otherwise any old
            // selection is cleared, the item becomes the only selected one, and the drag starts
            // with both flags true.
            if (isSelectionMode()) {
                selected = isItemSelected(media.getId(), media);
                if (selected) getListView().markItemsChanged(getSelectionHelper());
                startDrag(media, touchX, touchY, selected, false);
            } else {
                clearSelection();
                setDraggable(true);
                setItemSelected(media.getId(), media, true);
                startDrag(media, touchX, touchY, true, true);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Selection is enabled only when the user is logged in, based on the flags at the time the
        // activity is created.
        getSelectionHelper().setSelectable(sessionManager.getFlags().isLoggedIn());
        presenter = new FabTransitionAnimator(getActivity());
        // A tip dialog restored with the fragment is found by its tag and re-anchored to the add
        // button, but not while login is pending.
        UploadTipDialog tipDialog = (UploadTipDialog) getChildFragmentManager().findFragmentByTag("com.brirotix.allstream.home.HomeFragment.SHOW_UPLOAD_TIP_TAG");
        if (tipDialog != null && addButton != null && !sessionManager.getFlags().isLoginPending()) {
            tipDialog.setAnchor(addButton);
            addButton.addOnLayoutChangeListener(tipDialog);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before findViews. findViews must run before initMenuIcons and bindMenuListeners,
        // which read the views it sets.
        selectionController = new FileActionGroup(this);
        getContentLayout().setHomeScreen(true);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        menuPadding = (int) getResources().getDimension(R.dimen.menu_left_padding_on_border);
        findViews(view);
        initMenuIcons();
        bindMenuListeners();
    }

    @Override
    public boolean onBackPressed() {
        // In selection mode, back leaves that mode and is consumed rather than navigating.
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Same logic as onBackPressed for callers outside the back-key path: leave selection mode
     * first, otherwise defer to HomeFragment.
     */
    public boolean handleSecondaryBack() {
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        // presenter animates the floating button to match the new selection state.
        presenter.begin(selected);
    }

    @Override
    public void updateActionBar() {
        super.updateActionBar();
        if (menuScroll != null) {
            // The section menu is hidden in selection mode and shown otherwise.
            menuScroll.setVisibility(isSelectionMode() ? View.GONE : View.VISIBLE);
        }
        // The selection's bar stands over home's list and takes none of its room, so the photos
        // stay under the finger that started the selection.
        if (getRouter() instanceof ActionBar) {
            ((ContentFrame.ContentFrameLayoutParams) ((ActionBar) getRouter()).getLayoutParams()).skipInsets = isSelectionMode();
        }
    }

    @Override
    public void updateViews() {
        super.updateViews();

        // The edit bar is needed only in selection mode with editing allowed. It is inflated once
        // and afterwards only shown or hidden.
        boolean needEditBar = isSelectionMode() && !isEditingDisabled();
        if (needEditBar && editBar == null) {
            inflateEditBar();
        }

        if (editBar != null) {
            editBar.setVisibility(needEditBar ? View.VISIBLE : View.GONE);
            if (needEditBar) {
                // selected here means getFocusedPosition() is not 0, and it drives three buttons.
                // Upload instead follows isItemSelected(MediaItem5.IS_NOT_SYNCED).
                boolean selected = getFocusedPosition() != 0;
                boolean hasOnlyLocal = isItemSelected(MediaItem5.IS_NOT_SYNCED);

                addToCollectionButton.setEnabled(selected);
                addToMiDriveButton.setEnabled(selected);
                uploadButton.setEnabled(hasOnlyLocal);
                favoriteButton.setEnabled(selected);

                // Alpha follows the enabled state: 1.0 when enabled and 0.4 when disabled.
                addToCollectionButton.setAlpha(addToCollectionButton.isEnabled() ? 1.0f : 0.4f);
                addToMiDriveButton.setAlpha(addToMiDriveButton.isEnabled() ? 1.0f : 0.4f);
                uploadButton.setAlpha(uploadButton.isEnabled() ? 1.0f : 0.4f);
                favoriteButton.setAlpha(favoriteButton.isEnabled() ? 1.0f : 0.4f);
            }
        }

        // The counter is hidden on every update.
        hideMiDriveCounter();

        if (accountButton != null) {
            accountButton.setImageBitmap(AccountManager.getInstance(getActivity()).getScaledAvatar(R.dimen.avatar_size_medium));
        }

        // The camera button shows only when the device reports some camera through
        // FEATURE_CAMERA_ANY.
        cameraButton.setVisibility(!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? View.GONE : View.VISIBLE);
        // Installs the selection toolbar layout under the same condition as needEditBar.
        updateMenuScroll();
    }

    @Override
    public void onDismiss() {
        presenter.reveal();
    }

    @Override
    public void onNoTipNeeded() {
        // Runs only while the menu is docked. It jumps the menu to its right end, then posts
        // showUploadTip to a later main-thread pass, after that jump.
        if (menuScroll != null && menuScroll.getTranslationX() <= menuPadding) {
            // Smooth scrolling is switched off around fullScroll so the jump is immediate, then
            // switched back on.
            menuScroll.setSmoothScrollingEnabled(false);
            menuScroll.fullScroll(View.FOCUS_RIGHT);
            menuScroll.setSmoothScrollingEnabled(true);
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    showUploadTip();
                }
            });
        }
    }

    public final void findViews(View view) {
        editBarStub = ((ViewStub) view.findViewById(R.id.home_edit_bar));
        // Cleared so that updateViews inflates the edit bar from this hierarchy's stub.
        editBar = null;
        menuScroll = ((HorizontalScrollView) view.findViewById(R.id.home_menu));
        logoButton = ((ImageButton) view.findViewById(R.id.home_menu_logo));
        addButton = view.findViewById(R.id.action_add);
        cameraButton = view.findViewById(R.id.action_camera);
        miDriveLayout = (ViewGroup) view.findViewById(R.id.home_menu_midrive_layout);
        accountButton = ((ImageButton) view.findViewById(R.id.home_menu_account));
        miDriveCounter = ((TextView) view.findViewById(R.id.home_menu_midrive_counter));
    }

    public final void inflateEditBar() {
        // ViewStub.inflate can succeed only once per stub. The editBar null check in updateViews
        // keeps this from running twice for one view.
        editBar = editBarStub.inflate();
        favoriteButton = editBar.findViewById(R.id.edit_action_favorite);
        addToCollectionButton = editBar.findViewById(R.id.edit_action_add_to_collection);
        addToMiDriveButton = editBar.findViewById(R.id.edit_action_add_to_mi_drive);
        uploadButton = editBar.findViewById(R.id.edit_action_upload);

        //base photo home edit menu cannot show these
        editBar.findViewById(R.id.edit_action_keep).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_unfavorite).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_remove_from_collection).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_remove_from_mi_drive).setVisibility(View.GONE);

        // Must follow the assignment of uploadButton, which it reads.
        hideUploadIfNoPermission();

        favoriteButton.setOnClickListener(this::onFavoriteClick);
        addToCollectionButton.setOnClickListener(this::onAddToCollectionClick);
        addToMiDriveButton.setOnClickListener(this::onAddToMiDriveClick);
        uploadButton.setOnClickListener(this::onUploadClick);
    }

    public final void hideUploadIfNoPermission() {
        // Upload is hidden while login is pending.
        if (sessionManager.getFlags().isLoginPending()) {
            uploadButton.setVisibility(View.GONE);
        }
    }

    public final void hideMiDriveCounter() {
        if (miDriveCounter != null) {
            miDriveCounter.setVisibility(View.GONE);
        }
    }

    public final void updateMenuScroll() {
        // Same condition as needEditBar in updateViews.
        if (isSelectionMode() && !isEditingDisabled()) {
            showCustomLayout();
        }
    }

    public final void bindMenuListeners() {
        if (menuScroll != null) {
            // Only the TextView children of the menu's first child get the shared listener.
            ViewGroup list = (ViewGroup) menuScroll.getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++){
                View child = list.getChildAt(i);
                if (child instanceof TextView) {
                    child.setOnClickListener(clickListener);
                }
            }
        }

        cameraButton.setOnClickListener(clickListener);
        if (miDriveLayout != null) {
            miDriveLayout.setOnClickListener(clickListener);
        }

        if (accountButton != null) {
            accountButton.setOnClickListener(clickListener);
        }

        if (addButton != null) {
            // isActive holds isLoginPending(). When it is true, the add button is hidden and no
            // tip gets anchored.
            boolean isActive = sessionManager.getFlags().isLoginPending();
            addButton.setVisibility(isActive ? View.GONE : View.VISIBLE);
            addButton.setOnClickListener(clickListener);
            UploadTipDialog tipDialog = (UploadTipDialog) getChildFragmentManager().findFragmentByTag("com.brirotix.allstream.home.HomeFragment.SHOW_UPLOAD_TIP_TAG");
            if (tipDialog != null && !isActive) {
                tipDialog.setAnchor(addButton);
                addButton.addOnLayoutChangeListener(tipDialog);
                // One-shot listener. On the first add-button layout while the menu is docked, it
                // posts a jump to the menu's right end and unregisters. Layouts while the menu is
                // undocked leave it registered.
                addButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (menuScroll == null || menuScroll.getTranslationX() > menuPadding) return;
                        // Posted so that the scroll runs after the layout pass that triggered it.
                        menuScroll.post(new Runnable() {

                            @Override
                            public void run() {
                                menuScroll.setSmoothScrollingEnabled(false);
                                menuScroll.fullScroll(View.FOCUS_RIGHT);
                                menuScroll.setSmoothScrollingEnabled(true);
                            }
                        });
                        addButton.removeOnLayoutChangeListener(this);
                    }
                });
            }
        }

        // The logo long press opens sharing only in builds where isFeatureOne() is true.
        if (App.BuildFlags.isFeatureOne()) {
            logoButton.setOnLongClickListener(this::onMenuLongClick);
        }
    }

    public final void initMenuIcons() {
        // The primary build gets its logo on a solid green background. Other builds use the
        // gallery logo with its own background drawable.
        logoButton.setImageResource(App.isPrimaryBuild() ? R.drawable.i_32_logos_mi_white : R.drawable.i_32_logos_gallery_white_fill);

        if (App.isPrimaryBuild()) {
            logoButton.setBackgroundColor(ContextColors.getColor(getContext(), R.color.green));
        } else {
            logoButton.setBackgroundResource(R.drawable.gallery_logo_bg);
        }

        // Hides the add button while login is pending, matching what bindMenuListeners does.
        if (UserState.getInstance().getFlags().isLoginPending()) {
            addButton.setVisibility(View.GONE);
        }
    }

    public final void showCustomLayout() {
        ToolbarView toolbar = getRouter();
        // getFocusedPosition() is passed to the spinner as the selection count, alongside
        // getSelectedCount().
        int selectionCount = getFocusedPosition();
        // Created once against the first toolbar, then reinstalled on the toolbar at each call.
        if (menuLayout == null) menuLayout = new SelectionActionBar(toolbar);
        toolbar.setCustomLayout(menuLayout);
        menuLayout.setActionButtons(selectionController.getActions());
        menuLayout.setSpinnerSelection(selectionCount, getSelectedCount());
        // Runs after the buttons are set so their state reflects the current selection.
        selectionController.refreshActions();
    }

    private void showUploadTip() {
        // The tip is shown under the same tag that onActivityCreated and bindMenuListeners look
        // up. The helper is then told not to show the home upload tip again.
        UploadTipDialog tipDialog = UploadTipDialog.builder()
                .message(Text.ofResource(R.string.tip_home_upload_btn))
                .gravity(4)
                .build();
        tipDialog.setAnchor(addButton);
        tipDialog.show(getChildFragmentManager(), "com.brirotix.allstream.home.HomeFragment.SHOW_UPLOAD_TIP_TAG");
        tipHelper.setShowHomeUpload(false);
    }

    private void showAddToCollectionDialog() {
        new AddToCollectionBuilder()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                .setFromScreen(PageTarget.home())
                .addFromActivity(getActivity(), getChildFragmentManager());
    }

    private void addToLiveWallpaper() {
        // Ids are mapped through REMOTE_ID_OR_MIN, as in deleteItems. The collection, favorite and
        // upload actions use ID_FUNCTION instead.
        new DialogBuilder()
                .create()
                .setType(2)
                .setIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                .setEnabled(true)
                .start(getContext());
        // Records a set-as-wallpaper event for the home screen, then leaves selection mode.
        MediaActionEvents.setAsWallpaper().proceed(PageTarget.home()).send();
        setDraggable(false);
    }

    /**
     * Asks for confirmation, then deletes both the cloud and local copies. Unlike the favorite
     * actions, it does not leave selection mode here.
     */
    private void deleteItems() {
        new UpdateDeleteMediaAction()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                .setDeleteCloudCopy(true)
                .setDeleteLocalCopy(true)
                .setFromScreen(PageTarget.home())
                .confirmAndDelete(this);
    }

    private void addToFavorites() {
        new FavoriteMediaArgs()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                .setFavorite(true)
                .setFromScreen(PageTarget.home())
                .startFavoriteAction(getActivity());
        setDraggable(false);
    }

    private void removeFromFavorites() {
        new FavoriteMediaArgs()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                .setFavorite(false)
                .setFromScreen(PageTarget.home())
                .startFavoriteAction(getActivity());
        setDraggable(false);
    }

    /**
     * Edit-bar path with no action host to close. Guests get only the login dialog and stay in
     * selection mode.
     */
    private void onFavoriteClick(View v) {
        if (!isActive()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showLogin(getFragmentManager());
            return;
        }
        new FavoriteMediaArgs()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                .setFavorite(true)
                .setFromScreen(PageTarget.home())
                .startFavoriteAction(getActivity());
        setDraggable(false);
    }

    /**
     * Guests see the login dialog, while other users get the add-to-collection flow for the
     * selected ids.
     */
    private void onAddToCollectionClick(View v) {
        if (!isActive()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showLogin(getFragmentManager());
        } else {
            new AddToCollectionBuilder()
                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                    .setFromScreen(PageTarget.home())
                    .addFromActivity(getActivity(), getChildFragmentManager());
        }
    }

    /**
     * Goes through ActionTask and opens the dialog only when access is granted.
     */
    private void onAddToMiDriveClick(View v) {
        if (!isActive()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showLogin(getFragmentManager());
        } else {
            ActionTask task = new ActionTask(getChildFragmentManager()) {

                @Override
                public void onGranted() {
                    new AddToCollectionDialog()
                            .setMediaItemIds(HomeTimelineFragment.this.getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                            .setFromScreen(PageTarget.home())
                            .show(HomeTimelineFragment.this.getActivity(), HomeTimelineFragment.this.getChildFragmentManager());
                }
            };
            task.run();
        }
    }

    /**
     * Non-guests start an upload of the selected ids and leave selection mode. Guests see the
     * login dialog and stay in selection mode.
     */
    private void onUploadClick(View v) {
        if (!isActive()) return;

        UserState state = UserState.getInstance();
        if (state.isGuest()) {
            LoginDialog.showLogin(getFragmentManager());
        } else {
            new UploadActionBuilder()
                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                    .start(getContext());
            setDraggable(false);
        }
    }

}
