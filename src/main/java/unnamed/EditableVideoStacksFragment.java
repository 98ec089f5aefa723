/*
 * Shows the video stacks with a selection mode of a lazily inflated edit bar (favorite, add to
 * collection, add to mi drive, upload). A FileActionGroup feeds the selection toolbar, and onTouch
 * handles the actions dialog. Edit-bar clicks, item clicks and long presses require the fragment
 * to be resumed, while onTouch requires it to be active. Guests get the login dialog on
 * getFragmentManager() instead of the action they picked. Deletion asks for both the cloud and the
 * local copy to go.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.ArrayList;
import java.util.List;

public final class EditableVideoStacksFragment extends MediaStacksFragment
        implements IntCallback, ViewActionCallback {

    /**
     * Built on the first setupCustomLayout call and reused after that.
     */
    public SelectionActionBar customLayout;
    /**
     * Decides whether selection is allowed in onActivityCreated, and hides the upload entries
     * while a login is pending.
     */
    public final UserState licenseManager = UserState.getInstance();
    /**
     * Replaced in each onViewCreated. The bar is inflated from it at most once per view.
     */
    public ViewStub editBarStub;
    /**
     * Null means the bar is not yet inflated for this view. updateViews inflates it on the first
     * selection-mode pass.
     */
    public View editBar;
    /**
     * These buttons are set in inflateEditBar and are read only after editBar is non-null.
     */
    public View favoriteButton;
    public View addToCollectionButton;
    public View addToMiDriveButton;
    public View uploadButton;

    /**
     * Created in onCreate. It supplies the selection toolbar's buttons and refreshes them.
     */
    public FileActionGroup<DateSelection> stacksController;
    /**
     * Created in onActivityCreated because it needs the activity.
     */
    public FabTransitionAnimator mediaActions;

    private void onFavoriteClicked(View v) {
        // These handlers are guarded by isResumed rather than isActive.
        if (!isResumed()) return;

        if (UserState.getInstance().isGuest()) {
            // Guests see the login dialog, and their selection is left as it is.
            LoginDialog.showLogin(getFragmentManager());
        } else {
            new FavoriteMediaArgs()
                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                    .setFavorite(true)
                    .setFromScreen(getPageTarget())
                    .startFavoriteAction(getActivity());
            setDraggable(false);
        }
    }

    private void onAddToCollectionClicked(View v) {
        if (!isResumed()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showLogin(getFragmentManager());
        } else {
            new AddToCollectionBuilder()
                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                    .setFromScreen(getPageTarget())
                    .addFromActivity(getActivity(), getChildFragmentManager());
        }
    }

    private void onAddToMiDriveClicked(View v) {
        if (!isResumed()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showLogin(getFragmentManager());
        } else {
            // Only non-guests reach the task, and the collection dialog opens once the task grants
            // it.
            new ActionTask(getChildFragmentManager()) {
                @Override public void onGranted() {
                    new AddToCollectionDialog()
                            .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                            .setFromScreen(getPageTarget())
                            .show(getActivity(), getChildFragmentManager());
                }
            }.run();
        }
    }

    private void onUploadClicked(View v) {
        if (!isResumed()) return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.showLogin(getFragmentManager());
        } else {
            new UploadActionBuilder()
                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                    .start(getContext());
            setDraggable(false);
        }
    }

    /**
     * Callbacks that the actions dialog runs for onTouch. None of them checks for a guest, because
     * onTouch has already done so.
     */
    private void addToCollection() {
        new AddToCollectionBuilder()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                .setFromScreen(getPageTarget())
                .addFromActivity(getActivity(), getChildFragmentManager());
    }

    private void addToFavorites() {
        new FavoriteMediaArgs()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                .setFavorite(true)
                .setFromScreen(getPageTarget())
                .startFavoriteAction(getActivity());
        setDraggable(false);
    }

    private void removeFromFavorites() {
        new FavoriteMediaArgs()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                .setFavorite(false)
                .setFromScreen(getPageTarget())
                .startFavoriteAction(getActivity());
        setDraggable(false);
    }

    private void deleteSelected() {
        // Takes the ids as REMOTE_ID_OR_MIN values, unlike the ID_FUNCTION ids of the other
        // actions. It asks for both the cloud and the local copy to be deleted.
        new UpdateDeleteMediaAction()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                .setDeleteCloudCopy(true)
                .setDeleteLocalCopy(true)
                .setFromScreen(getPageTarget())
                .confirmAndDelete(this);
    }

    @Override public void onSelectionChanged(boolean selection) {
        mediaActions.begin(selection);
    }

    @Override public void onItemDeselected(DayGroup date) {
        // The zoom state is read before super, which may change it. The route is then looked up
        // for the target that super leaves behind.
        boolean timeline = isZooming();

        super.onItemDeselected(date);

        if (timeline) {
            ((ActionRequest) UiActions.getScreenSession().getRoute(getPageTarget())).send();
        }
    }

    @Override public void onItemSelected(DayGroup date) {
        // Read before super for the same reason. The refresh is sent only when the screen was not
        // zoomed on entry.
        boolean grid = !isZooming();

        super.onItemSelected(date);

        if (grid) {
            ((ActionRequest) UiActions.getScreenSession().getRoute(getPageTarget())).send();
        }
    }

    @Override public void updateViews() {
        super.updateViews();

        // Inflates on the first pass that finds selection mode on. Later passes reuse the bar.
        if (isSelectionMode() && editBar == null) {
            inflateEditBar();
        }

        if (editBar != null) {
            // Outside selection the bar is hidden, and its views are kept for reuse.
            editBar.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);

            if (isSelectionMode()) {
                // getFocusedPosition() serves as the selection count. Zero disables the
                // collection, mi drive and favorite buttons.
                boolean selection = getFocusedPosition() != 0;
                // Upload follows the result of toggleSelection with IS_NOT_SYNCED, not the count.
                boolean waiting = toggleSelection(MediaItem5.IS_NOT_SYNCED);

                addToCollectionButton.setEnabled(selection);
                addToMiDriveButton.setEnabled(selection);
                uploadButton.setEnabled(waiting);
                favoriteButton.setEnabled(selection);

                // Disabled buttons are drawn at 0.4 alpha and enabled buttons at full alpha.
                addToCollectionButton.setAlpha(addToCollectionButton.isEnabled() ? 1f : 0.4f);
                addToMiDriveButton.setAlpha(addToMiDriveButton.isEnabled() ? 1f : 0.4f);
                uploadButton.setAlpha(uploadButton.isEnabled() ? 1f : 0.4f);
                favoriteButton.setAlpha(favoriteButton.isEnabled() ? 1f : 0.4f);
            }
        }

        // Updated on every pass, so the toolbar matches the current mode.
        updateSidebar();
    }

    @Override public void navigateBack() {
        // In selection mode back navigation is ignored here, and onBackPressed ends the selection
        // instead.
        if (!isSelectionMode()) {
            super.navigateBack();
        }
    }

    public final void inflateEditBar() {
        // Inflate can run only once per stub, which the null check in updateViews ensures.
        editBar = editBarStub.inflate();
        favoriteButton = editBar.findViewById(R.id.edit_action_favorite);
        addToCollectionButton = editBar.findViewById(R.id.edit_action_add_to_collection);
        addToMiDriveButton = editBar.findViewById(R.id.edit_action_add_to_mi_drive);
        uploadButton = editBar.findViewById(R.id.edit_action_upload);
        // Only the adding actions stay visible. Keep, unfavorite and the remove buttons are
        // hidden.
        editBar.findViewById(R.id.edit_action_keep).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_unfavorite).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_remove_from_collection).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_remove_from_mi_drive).setVisibility(View.GONE);

        // Must follow the assignment of uploadButton above, because it uses that button.
        hideUploadIfLicensed();

        favoriteButton.setOnClickListener(this::onFavoriteClicked);
        addToCollectionButton.setOnClickListener(this::onAddToCollectionClicked);
        addToMiDriveButton.setOnClickListener(this::onAddToMiDriveClicked);
        uploadButton.setOnClickListener(this::onUploadClicked);
    }

    @Override public PageTarget getPageTarget() {
        // The timeline target is used while zoomed. It serves for route lookups and as the
        // from-screen value of each action.
        return isZooming() ? PageTarget.videosTimeline() : PageTarget.videos();
    }

    public final void hideUploadIfLicensed() {
        // A pending login hides upload for the life of this bar.
        if (licenseManager.getFlags().isLoginPending()) {
            uploadButton.setVisibility(View.GONE);
        }
    }

    @Override public void onCancel() {
        // Cancel expands the FAB, while onDismiss reveals it.
        mediaActions.expand();
    }

    public final void updateSidebar() {
        if (isSelectionMode()) {
            setupCustomLayout();
        } else {
            ToolbarView toolbar = getRouter();
            SidebarActivity activity = getSidebarActivity();
            // The buttons change only while the timeline is available. With a pending login only
            // the camera button is set; otherwise camera, upload queue and upload.
            if (isTimelineAvailable()) {
                List<ActionBarButton> actionList = new ArrayList<>();
                actionList.add(activity.getCameraButton());
                if (!licenseManager.getFlags().isLoginPending()) {
                    actionList.add(activity.getUploadQueueAction());
                    actionList.add(activity.getUploadAction());
                }
                toolbar.setActionButtons(actionList.toArray(new ActionBarButton[actionList.size()]));
            }

            // Primary builds set the navigation-bar title, and other builds set the sidebar title.
            if (App.isPrimaryBuild()) {
                toolbar.setSideBarMiTitle(getString(R.string.navigation_bar_mi_title_videos));
            } else {
                toolbar.setSideBarTitle(getString(R.string.sidebar_videos));
            }
        }
    }

    public final void setupCustomLayout() {
        ToolbarView toolbar = getRouter();
        // The count comes from getFocusedPosition() and is shown on the spinner together with
        // getSelectedCount().
        int count = getFocusedPosition();

        if (customLayout == null) {
            customLayout = new SelectionActionBar(toolbar);
        }

        toolbar.setCustomLayout(customLayout);
        customLayout.setActionButtons(stacksController.getActions());
        customLayout.setSpinnerSelection(count, getSelectedCount());
        // Refreshed after the action buttons are set on the bar.
        stacksController.refreshActions();
    }

    @Override public void onItemClick(MediaItem5 item) {
        if (!isResumed()) return;
        if (item == null) return;

        if (isSelectionMode()) {
            // In selection mode a click goes to the base selectItem only when isItemSelected
            // returns true, and nothing is opened.
            if (isItemSelected(item.getId(), item)) {
                super.selectItem(item);
            }
        } else {
            // Opens this single item in the viewer and waits for its result under request code
            // 10007.
            MediaViewerActivity.createFragmentHelper(this)
                    .setSingleItem(item.getId())
                    .startForResult(10007);
        }
    }

    @Override public void onValue(int value) {
        // Any int callback ends selection. The value is not used.
        setDraggable(false);
    }

    @Override public boolean onTouch(View v) {
        // Returns false only when the fragment is inactive. Every other id counts as handled,
        // whether or not a case matches it.
        if (!isActive()) return false;

        // Looked up once for all cases. Guest branches dismiss it and reveal the FAB, while the
        // other branches hand it the action to run.
        final Dismissible dialog = ActionsDialog.findHost(getChildFragmentManager());

        switch (v.getId()) {
            case R.id.action_add_to_collection:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    dialog.show(v, this::addToCollection);
                }
                break;
            case R.id.action_add_to_midrive:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    new ActionTask(getChildFragmentManager()) {
                        @Override public void onGranted() {
                            // this::showAddToCollection refers to the anonymous task's own private
                            // method below.
                            dialog.show(v, this::showAddToCollection);
                        }

                        @Override public void onDenied() {
                            dialog.dismiss();
                            // Qualified so that the fragment's onDismiss runs, not any member of
                            // the anonymous ActionTask that has the same name.
                            EditableVideoStacksFragment.this.onDismiss();
                        }

                        private void showAddToCollection() {
                            new AddToCollectionDialog()
                                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                                    .setFromScreen(getPageTarget())
                                    .show(getActivity(), getChildFragmentManager());
                        }
                    }.run();
                }
                break;
            case R.id.action_favorite_add:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    dialog.show(v, this::addToFavorites);
                }
                break;
            case R.id.action_favorite_remove:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    dialog.show(v, this::removeFromFavorites);
                }
                break;
            case R.id.action_delete:
                if (UserState.getInstance().isGuest()) {
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.showLogin(getFragmentManager());
                } else {
                    dialog.show(v, this::deleteSelected);
                }
                break;
        }

        return true;
    }

    @Override public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        mediaActions = new FabTransitionAnimator(getActivity());
        // Selection is enabled only for a logged-in account, and that state is read once here.
        getSelectionHelper().setSelectable(licenseManager.getFlags().isLoggedIn());
    }

    @Override public void onCreate(Bundle state) {
        super.onCreate(state);
        setMode(2);
        // Called from onCreate, before any view of this fragment exists.
        onUserVisibilityChanged(true);
        stacksController = new FileActionGroup<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_stacks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view brings a fresh stub, so editBar is cleared to make updateViews inflate into
        // this view.
        editBarStub = (ViewStub) view.findViewById(R.id.video_stacks_edit_bar);
        editBar = null;
    }

    @Override public void onItemLongPress(MediaItem5 item, float x, float y) {
        if (!isResumed()) return;
        if (item == null) return;

        if (isSelectionMode()) {
            // The result of isItemSelected decides the selectItem call and becomes the drag's
            // first flag.
            boolean selection = isItemSelected(item.getId(), item);
            if (selection) {
                super.selectItem(item);
            }
            startDrag(item, x, y, selection, false);
        } else {
            // Outside selection, a long press starts a new selection holding only this item, then
            // drags it with both flags true.
            clearSelection();
            setDraggable(true);
            setItemSelected(item.getId(), item, true);
            startDrag(item, x, y, true, true);
        }
    }

    @Override public boolean onBackPressed() {
        // Back is consumed in selection mode and ends the selection.
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Applies the same rule to the up action. Outside selection the base onBackPressed decides.
     */
    public boolean handleUpPressed() {
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override public void onDismiss() {
        // Reveals the FAB. onTouch's guest branches and the denied task call it after dismissing
        // the dialog.
        mediaActions.reveal();
    }
}
