/*
 * Shows the photo stacks with a selection mode whose edit bar and toolbar act on the selected
 * items: favorite, add to collection, add to mi drive through an ActionTask, upload, and, from the
 * actions dialog, delete and live wallpaper as well. The edit bar sits in a ViewStub that
 * updateViews inflates the first time it finds selection mode on. Each updateViews pass then sets
 * the buttons' enabled state and alpha and refreshes the toolbar. The click handlers and onTouch
 * return early when the fragment is not active, and most actions show guests the login dialog
 * instead. Many actions end with setDraggable(false), the same call the back handlers use to leave
 * selection mode.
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

public final class EditablePhotoStacksFragment extends MediaStacksFragment implements IntCallback, ViewActionCallback {
    /**
     * Read in onActivityCreated, hideUploadIfUnavailable and updateSidebar. Being logged in
     * decides whether items can be selected, and a pending login hides the upload entries.
     */
    public final UserState accountManager = UserState.getInstance();
    /**
     * Found again in each onViewCreated. The bar is inflated from it at most once per view,
     * because a ViewStub removes itself from its parent when it inflates.
     */
    public ViewStub editBarStub;
    /**
     * Null until selection mode first needs the bar. Null is the signal for updateViews to
     * inflate, so onViewCreated resets it with each new view.
     */
    public View editBar;
    /**
     * These four buttons are set in inflateEditBar and are null before it runs. updateViews
     * touches them only once editBar is non-null.
     */
    public View addToCollectionButton;
    public View addToMiDriveButton;
    public View uploadButton;
    public View favoriteButton;
    /**
     * Created on the first updateCustomLayout call and reused after that. It is set on the toolbar
     * again on every call.
     */
    public SelectionActionBar customLayout;

    /**
     * Created in onActivityCreated. It begins on selection changes, reveals on dismiss and expands
     * on cancel.
     */
    public FabTransitionAnimator actionController;

    /**
     * Created in onCreate with this fragment as its host. It supplies the selection toolbar's
     * action buttons.
     */
    public FileActionGroup<?> stackPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stub of the new view replaces any stub from an earlier view. editBar is cleared so
        // that updateViews inflates the bar into this view instead of keeping the one bound to the
        // old view.
        editBarStub = (ViewStub) view.findViewById(R.id.photo_stacks_edit_bar);
        editBar = null;
    }


    @Override
    public PageTarget getPageTarget() {
        // The route key used for observer lookups and as the from-screen value of every action
        // builder. It switches to the timeline target while zoomed.
        return isZooming() ? PageTarget.photosTimeline() : PageTarget.photos();
    }


    @Override
    public void onSelectionChanged(boolean start) {
        actionController.begin(start);
    }

    @Override
    public void onItemDeselected(DayGroup day) {
        // The zoom is read before super runs, because zooming out changes isZooming() and with it
        // getPageTarget(). The observer is then looked up for the new state.
        boolean emptyOnStart = isZooming();
        super.onItemDeselected(day);
        if (emptyOnStart) {
            ActionRequest observer = (ActionRequest) UiActions.getScreenSession().getRoute(getPageTarget());
            observer.send();
        }
    }

    @Override
    public void onItemSelected(DayGroup day) {
        // Captured before super, as in onItemDeselected. The route is read after super, so it
        // matches the target that super leaves behind.
        boolean nonEmptyOnStart = !isZooming();
        super.onItemSelected(day);
        // Refreshes when a zoom into a group starts from the whole stacks.
        if (nonEmptyOnStart) {
            ActionRequest observer = (ActionRequest) UiActions.getScreenSession().getRoute(getPageTarget());
            observer.send();
        }
    }


    @Override
    public void updateViews() {
        super.updateViews();

        // The bar is built lazily, on the first pass that finds selection mode on, and later
        // passes reuse it.
        if (isSelectionMode() && editBar == null) {
            inflateEditBar();
        }

        if (editBar != null) {
            // When selection ends the bar is hidden rather than removed, so the next selection
            // reuses the same views.
            editBar.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);           
            if (isSelectionMode()) {
                // getFocusedPosition() is read here as the selection count. Zero disables the
                // three buttons that act on the selection.
                boolean hasSelection = getFocusedPosition() != 0;
                // Upload is enabled by the result of toggleSelection with IS_NOT_SYNCED, apart
                // from the count. For example, with three items selected and a false result,
                // upload stays disabled.
                boolean needAdd = toggleSelection(MediaItem5.IS_NOT_SYNCED);
                addToCollectionButton.setEnabled(hasSelection);
                addToMiDriveButton.setEnabled(hasSelection);
                uploadButton.setEnabled(needAdd);
                favoriteButton.setEnabled(hasSelection);
                // Disabled buttons are dimmed to 0.4 alpha and enabled ones are drawn at full. The
                // favorite line tests the negated state but gives the same mapping.
                addToCollectionButton.setAlpha(addToCollectionButton.isEnabled() ? 1f : 0.4f);
                addToMiDriveButton.setAlpha(addToMiDriveButton.isEnabled() ? 1f : 0.4f);
                uploadButton.setAlpha(uploadButton.isEnabled() ? 1f : 0.4f);
                favoriteButton.setAlpha(!favoriteButton.isEnabled() ? 0.4f : 1f);
            }
        }
        // Runs on every pass, in or out of selection mode, so the toolbar follows each mode
        // change.
        updateSidebar();
    }

    public final void inflateEditBar() {
       
        // Must run only once per view. Inflating replaces the stub, and a second call would fail
        // because the stub then has no parent.
        editBar = editBarStub.inflate();
        favoriteButton = editBar.findViewById(R.id.edit_action_favorite);
        addToCollectionButton = editBar.findViewById(R.id.edit_action_add_to_collection);
        addToMiDriveButton = editBar.findViewById(R.id.edit_action_add_to_mi_drive);
        uploadButton = editBar.findViewById(R.id.edit_action_upload);
        // This bar offers only adding actions. The keep, unfavorite and remove buttons of the
        // layout are hidden.
        editBar.findViewById(R.id.edit_action_keep).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_unfavorite).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_remove_from_collection).setVisibility(View.GONE);
        editBar.findViewById(R.id.edit_action_remove_from_mi_drive).setVisibility(View.GONE);
        // Runs after uploadButton is assigned, because it dereferences that button.
        hideUploadIfUnavailable();

        favoriteButton.setOnClickListener(this::onEditFavoriteClick);
        addToCollectionButton.setOnClickListener(this::onEditAddToCollectionClick);
        addToMiDriveButton.setOnClickListener(this::onEditAddToMiDriveClick);
        uploadButton.setOnClickListener(this::onEditUploadClick);
    }


    @Override
    public void navigateBack() {
        // While selecting, navigating back does nothing here. Leaving selection goes through
        // onBackPressed.
        if (!isSelectionMode()) {
            super.navigateBack();
        }
    }

    public final void hideUploadIfUnavailable() {
        // A pending login hides upload for the life of the bar. Nothing here shows it again, since
        // the bar is inflated once per view.
        if(accountManager.getFlags().isLoginPending()){
            uploadButton.setVisibility(View.GONE);
        }
    }
   
    private void onEditAddToMiDriveClick(View view) {
        if (!isActive()) {
            return;
        }
        // Add to mi drive runs through an ActionTask, and the collection dialog opens only from
        // onGranted.
        new ActionTask(getChildFragmentManager()) {
             @Override
             public void onGranted() {
                 // The login check runs inside onGranted, after the ActionTask is ready. If
                 // UserState reports enabled, a login dialog is shown in place of the action.
                 if(UserState.getInstance().isGuest()){
                    LoginDialog.show(getChildFragmentManager());
                    return;
                 }
                 new AddToCollectionDialog().setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION)).setFromScreen(getPageTarget()).show(getActivity(), getChildFragmentManager()); 
            }
        }.run();
        
    }
    private void onEditAddToCollectionClick(View view) {
        if (!isActive()) {
            return;
        }
        // Unlike the mi drive handler, this handler checks for a guest before it builds anything.
        if(UserState.getInstance().isGuest()){
            LoginDialog.show(getChildFragmentManager());
            return;
       }
       new AddToCollectionBuilder()
                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                    .setFromScreen(getPageTarget())
                    .addFromActivity(getActivity(), getChildFragmentManager());     
    }
 
    private void onEditFavoriteClick(View view) {
        if (!isActive()) {
            return;
        }
        if(!UserState.getInstance().isGuest()){
            new FavoriteMediaArgs()
                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                    .setFavorite(true)
                    .setFromScreen(getPageTarget())
                    .startFavoriteAction(getActivity());
            // Selection ends after the action starts. The guest branch leaves the selection as it
            // is.
            setDraggable(false);
        }else{
            LoginDialog.show(getChildFragmentManager());
        }
    }

   private void onEditUploadClick(View view) {
        if (!isActive()) {
            return;
        }
        if(!UserState.getInstance().isGuest()){
            new UploadActionBuilder()
                    .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                    .start(getContext());
            setDraggable(false);
        }else{
            // This handler shows the login dialog on getFragmentManager(), while the other
            // handlers use the child fragment manager.
            LoginDialog.show(getFragmentManager());
        }
    }
    /**
     * Run by the actions dialog as a callback from onTouch. onTouch has already done the guest
     * check.
     */
    private void showAddToCollectionDialog() {
        new AddToCollectionBuilder()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                .setFromScreen(getPageTarget())
                .addFromActivity(getActivity(), getChildFragmentManager());
    }
    /**
     * Takes the selected ids as REMOTE_ID_OR_MIN values, not the ID_FUNCTION ids the other actions
     * use. It asks for the cloud copy to be deleted and hands this fragment to confirmAndDelete.
     */
    private void deleteSelected() {
        new UpdateDeleteMediaAction()
                .setMediaItemIds(getSelectedIdsIn(MediaItem5.REMOTE_ID_OR_MIN))
                .setDeleteCloudCopy(true)
                .setSkipNotification(false)
                .setFromScreen(getPageTarget())
                .confirmAndDelete(this);
    }


    /**
     * Starts the dialog builder's request for the selected ids, sends the set-as-wallpaper event
     * for the current page target, then ends selection.
     */
    private void setAsLiveWallpaper() {
        new DialogBuilder().create().setType(2).setIds(getSelectedIds()).setEnabled(true).start(getContext());
        MediaActionEvents.setAsWallpaper().proceed(getPageTarget()).send();
        setDraggable(false);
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

    @Override
    public void onDismiss() {
        // Called when the actions dialog is dismissed and by onTouch's guest branches. It brings
        // the FAB back.
        actionController.reveal();     
    }

    @Override
    public void onCancel() {
        // Cancel expands the FAB instead of revealing it.
        actionController.expand(); 
    }

    @Override
    public void onValue(int due) {
        // Any int result ends selection. The value itself is ignored.
        setDraggable(false);
    }

    @Override
    public boolean onTouch(View view) {
        // Returns false only when the fragment is inactive. Every other view id is reported as
        // handled, whether or not a case matches it.
        if (!isActive()) {
            return false;
        }
        // The host is looked up once and shared by every case. Guest branches dismiss it and
        // return at once, while the other branches hand it a callback that runs the action.
        Dismissible dialog = ActionsDialog.findHost(getChildFragmentManager());
        switch(view.getId()) {
            case R.id.action_add_to_midrive:
                if(UserState.getInstance().isGuest()){
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getChildFragmentManager());
                    return true;
                }
                // The wrapped action runs only if the task grants it. On denial the dialog is
                // dismissed and the FAB revealed, just as for a guest.
                new ActionTask(getChildFragmentManager()) {
                    private void e(){
                        new AddToCollectionDialog().setMediaItemIds(getSelectedIdsIn(MediaItem5.ID_FUNCTION))
                                .setFromScreen(getPageTarget())
                                .show(getActivity(), getChildFragmentManager());
                    }
                    @Override
                    public void onGranted() {
                        dialog.show(view, () -> e());
                    }

                    @Override
                    public void onDenied() {
                        dialog.dismiss();
                        onDismiss();
                    }
                }.run();
                break;
         
            case R.id.action_add_to_live_wallpaper:
               // This case has no guest check, unlike the other cases.
               dialog.show(view, () -> setAsLiveWallpaper());
                
                break;
            case R.id.action_add_to_collection:
                if(UserState.getInstance().isGuest()){
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getChildFragmentManager());
                    return true;
                }
                 dialog.show(view, () -> showAddToCollectionDialog());
                break;
            case R.id.action_delete:
                if(UserState.getInstance().isGuest()){
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getChildFragmentManager());
                    return true;
                }
                dialog.show(view, () -> deleteSelected());
                break;
            case R.id.action_favorite_add:
                if(UserState.getInstance().isGuest()){
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getChildFragmentManager());
                    return true;
                }
                dialog.show(view, () -> addToFavorites());
                break;
            case R.id.action_favorite_remove:
                if(UserState.getInstance().isGuest()){
                    dialog.dismiss();
                    onDismiss();
                    LoginDialog.show(getChildFragmentManager());
                    return true;
                }
                dialog.show(view, () -> removeFromFavorites());
                break;
            }
            return true;
     }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreate because it needs the activity. onSelectionChanged,
        // onDismiss and onCancel all depend on it.
        actionController = new FabTransitionAnimator(getActivity());
        // Selection is allowed only for a logged-in account, and that state is read once at this
        // point.
        getSelectionHelper().setSelectable(accountManager.getFlags().isLoggedIn());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMode(1);
        stackPresenter = new FileActionGroup<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_stacks, container, false);
    }
    @Override
    public boolean onBackPressed() {
        // Consumes back while selecting, ending the selection instead of leaving the screen.
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Applies the same rule as onBackPressed for a second back source. Outside selection it defers
     * to the base class's onBackPressed.
     */
    public boolean handleSecondaryBack() {
        if (isSelectionMode()) {
            // drop out of list of selected items
            setDraggable(false);
            return true;
        } else {
            return super.onBackPressed();
        }
    }
    public final void updateSidebar() {
        if (isSelectionMode()) {
            updateCustomLayout();
        } else {
            ToolbarView toolbar = getToolbar();
            SidebarActivity activity = getSidebarActivity();
            // The toolbar buttons are replaced only when the timeline is available; otherwise the
            // existing buttons stay. With a pending login the array holds only the camera button;
            // otherwise it holds camera, upload queue and upload.
            if(isTimelineAvailable()){
                List<ActionBarButton> actions = new ArrayList<>();
                actions.add(activity.getCameraButton());
                if(!accountManager.getFlags().isLoginPending()){
                    actions.add(activity.getUploadQueueAction());
                    actions.add(activity.getUploadAction());
                }
                toolbar.setActionButtons(actions.toArray(new ActionBarButton[actions.size()]));
            }
            // The title depends on the build: primary builds set the navigation-bar title, and
            // other builds set the sidebar title.
            if(App.isPrimaryBuild()){
                toolbar.setSideBarMiTitle(getString(R.string.navigation_bar_mi_title_photos));
            }else{
                toolbar.setSideBarTitle(getString(R.string.sidebar_photos));
            }
        }
    }
    public final void updateCustomLayout() {
        ToolbarView toolbar = getToolbar();
        // As in updateViews, getFocusedPosition() serves as the count. It goes to the spinner
        // together with getSelectedCount().
        int count = getFocusedPosition();
        if(customLayout == null){
            customLayout = new SelectionActionBar(toolbar);
        }
        toolbar.setCustomLayout(customLayout);
        customLayout.setActionButtons(stackPresenter.getActions());
        customLayout.setSpinnerSelection(count, getSelectedCount());
        // The actions are refreshed after their buttons are set on the bar.
        stackPresenter.refreshActions();
    }

    @Override
    public void onItemLongPress(MediaItem5 item, float x, float y) {
        if (!isActive() || item == null) {
            return;
        }
        if (isSelectionMode()) {
            // The result of isItemSelected decides whether the list is told its items changed. It
            // is also passed on to startDrag.
            boolean toggle = isItemSelected(item.getId(), item);
            if (toggle) {
                getListView().markItemsChanged(getSelectionHelper());
            }
            startDrag(item, x, y, toggle, false);
        } else {
            // Outside selection, a long press starts a fresh selection. The old selection is
            // cleared, selection mode is entered and only this item is selected. The drag then
            // begins with both flags true.
            clearSelection();
            setDraggable(true);

            setItemSelected(item.getId(), item, true);
            startDrag(item, x, y, true, true);
        }
    }

    @Override
    public void onItemClick(MediaItem5 item) {
        if (!isActive() || item == null) {
            return;
        }
        if (isSelectionMode()) {
            boolean toggle = isItemSelected(item.getId(), item);
            if (toggle) {
                getListView().markItemsChanged(getSelectionHelper());
            }
        } else {
            // Opens the viewer on this single item and waits for its result under request code
            // 10007.
            MediaViewerActivity.createFragmentHelper(this).setSingleItem(item.getId()).startForResult(10007);
        }
    }
}
