/*
 * Phone screen for one drive's items: a list below a top bar that slides open and shut (comments,
 * members and add-items buttons), with a floating add button shown while the bar is closed.
 * onCreate builds the controllers, and onViewCreated then runs bindViews before setUpTopBar,
 * because setUpTopBar uses the bound views. List scroll updates and the bar's own slide both write
 * lastScrollPosition, so only a real list scroll closes the bar. updateViews refreshes the
 * controllers, the bar buttons and the FAB from the current mode. onLoadCompleted refreshes the
 * new-items banner and the bar texts from getData().
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.midrive.items.DragController;
import com.brirotix.midrive.MiDriveUserLayout;
import com.brirotix.midrive.items.phone.MiDriveTopBar;
import com.brirotix.ui.components.TextView;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.util.text.Text;

public final class MiDriveItemsFragment extends BaseDriveItemsFragment
        implements IntCallback, TipFragment.Listener, UploadTipDialog.Listener, TipFragment.Callback, UploadTipDialog.Callback {

    /**
     * Bound in bindViews; updateAddButtonVisibility shows it only while the bar is closed and the
     * screen is in normal mode.
     */
    public AddFloatingActionButton addButton;
    public MiDriveTopBar topBar;
    /**
     * Created in setUpTopBar rather than onCreate, so onTouch, getActivePresenter and updateViews
     * rely on the view having been set up.
     */
    public MiDriveActionsFragment shareController;
    public TextCardController textCardController;
    public ActionsPanel itemsController;
    public View newItemsLayout;
    public TextView newItemsLabel;
    public AddItemsController addItemsController;
    /**
     * Animates the FAB: hides or shows it when the bar opens or closes, and runs begin, expand or
     * reveal around selection changes.
     */
    public FabTransitionAnimator itemSelector;

    /**
     * True until the first layout with a non-zero height opens the bar; onSaveInstanceState writes
     * it under KEY_INIT_TOP_BAR.
     */
    public boolean initTopBar = true;

    /**
     * The list's scroll position as the last scroll update saw it or the top bar's slide left it;
     * only a move away from it is a scroll of the list, which closes the bar.
     */
    public int lastScrollPosition;

    public final void setUpTopBar(Bundle savedInstanceState) {
        // Each scroll update passes the new position to removeNewItemsBefore and then redraws the
        // banner from the remaining pending count.
        getListView().setScrollListener(new ListView.ScrollStateListener() {
            @Override
            public void onScrollPositionChanged(ListView view, int scrollY) {
                removeNewItemsBefore(scrollY);
                refreshNewItemsLabel();
            }

            @Override
            public void onScrollSettled() {

            }
        });

        topBar.getCommentsButton().setOnClickListener(this::onCommentsClicked);
        topBar.getAddItemsButton().setOnClickListener(this::onAddItemsClicked);
        topBar.setArrowButtonContainer(getSidebarActivity().getOverlayContainer());
        topBar.setScrollListener(this::onTopBarScrolled);
        // The bar's open and close events move the FAB only in normal mode; in other modes
        // updateAddButtonVisibility keeps it GONE.
        topBar.setPositionListener(new MiDriveTopBar.PositionListener() {
            @Override
            public void onOpened() {
                if (!isNormalMode()) return;

                itemSelector.hideButton(addButton);
            }

            @Override
            public void onClosed() {
                if (!isNormalMode()) return;

                itemSelector.showButton(addButton);
            }
        });
        topBar.getMembersButton().setOnClickListener(this::onMembersClicked);

        // A fresh start opens the bar. A restore reopens it only if KEY_TOP_BAR_OPENED was saved
        // true, and a missing key counts as true.
        boolean openTopBarOnStart = savedInstanceState == null || savedInstanceState.getBoolean("KEY_TOP_BAR_OPENED", true);

        this.topBar.setOpened(openTopBarOnStart);
        // The listener captures openTopBarOnStart, so after a restore with a closed bar the
        // first-layout opening never runs.
        topBar.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onTopBarLayoutChanged(openTopBarOnStart, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        this.shareController = new MiDriveActionsFragment(this);
        this.addButton.setOnClickListener(this::onFabClicked);
    }

    // Opens the top bar once, on the first layout that gives it a height; later, the list's start
    // follows the open bar's height (it grows as the members' row arrives).
    private void onTopBarLayoutChanged(boolean needToOpenTopBar, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = bottom - top;
        // A height of 0 means the bar hasn't been measured yet, so the opening waits for a later
        // layout that gives it a size.
        if (needToOpenTopBar && initTopBar && height != 0) {
            this.topBar.setOpened(true);
            // Scrolls the list by minus the bar height so content starts below the open bar; a 120
            // px bar scrolls to -120, which the list's start, moved up by the bar, lets it reach.
            getListView().setStartOffset(-height, false, false);
            getListView().requestScrollTo(-height, false);
            // Cleared so that every later layout takes the else branch and only moves the list's
            // start.
            this.initTopBar = false;
        } else if (topBar.isOpened() && height != oldBottom - oldTop) {
            // A list standing at its start, or still to scroll there, moves to the new one.
            getListView().setStartOffset(-height, false, true);
        }
    }

    /**
     * Needs textCardController, which onCreate creates. It must run before setUpTopBar, which
     * wires listeners onto topBar and addButton.
     */
    public final void bindViews(View view) {
        this.topBar = (MiDriveTopBar) AppViewUtils.findChildView(view, R.id.mi_drive_top_bar);
        this.newItemsLabel = (TextView) AppViewUtils.findChildView(view, R.id.new_items_label);
        this.newItemsLayout = AppViewUtils.findChildView(view, R.id.new_items_layout);

        setDragController((DragController) AppViewUtils.findChildView(view, R.id.mi_drive_items_drag_controller));

        textCardController.bindTextCard(AppViewUtils.findChildView(view, R.id.mi_drive_items_add_text_card_host),
                (MediaItemView)AppViewUtils.findChildView(view, R.id.mi_drive_items_add_text_card));

        textCardController.setupFades(
                AppViewUtils.findChildView(view, R.id.mi_drive_items_add_section_done),
                AppViewUtils.findChildView(view, R.id.mi_drive_items_add_section_separator));

        this.addButton = (AddFloatingActionButton) AppViewUtils.findChildView(view, R.id.mi_drive_floating_add_btn);
    }

    /**
     * Members button, via onSelectionCleared: opens the drive's own route when it has more than
     * one member, and the add-members route otherwise.
     */
    private void onMembersClicked(View view) {
        runIfActive(this::onSelectionCleared);
    }

    /**
     * The FAB and the bar's add button both call onPrepareLoad through runIfActive.
     */
    private void onFabClicked(View view) {
        runIfActive(this::onPrepareLoad);
    }

    /**
     * Comments button, via onSelectionEnded: clears the drive chat tip flag and opens
     * MiDriveChatFragment for this drive id.
     */
    private void onCommentsClicked(View view) {
        runIfActive(this::onSelectionEnded);
    }

    private void onAddItemsClicked(View view) {
        runIfActive(this::onPrepareLoad);
    }

    private void onTopBarScrolled(float translationY) {
        // realOffset is the bar's height plus its vertical translation. For a 120 px bar at
        // translationY -60, realOffset is 60, so the list's start moves to -60.
        int realOffset = (int) (topBar.getHeight() + translationY);

        // Push the content inline with the movement of the top bar.
        getListView().setStartOffset(-realOffset, false, false);
        getListView().scrollRelative(-realOffset, false, false);
        lastScrollPosition = getListView().getScrollPosition();
        // The new-items banner follows the full offset and the placeholder half of it, with
        // integer division: an offset of 61 moves the placeholder 30.
        newItemsLayout.setTranslationY(realOffset);
        if (placeholderView != null) {
            placeholderView.setTranslationY(realOffset / 2);
        }
    }

    @Override
    public boolean onTouch(View event) {
        // Touches go to shareController, which exists only after setUpTopBar.
        return this.shareController.onActionClicked(event);
    }

    private void openSharingPage() {
        // The route depends on the drive chat tip flag, which onSelectionEnded turns off before
        // opening chat.
        FragmentRoute route = tipHelper.isShowDriveChat() ? MenuFactory.DriveRouteHelper.addMembers(getDriveId()) : MenuFactory.DriveRouteHelper.addMembers(getDriveId());
        // Reached when onResultReceived gets message_open_members, always posted to the main
        // thread.
        navigateTo(route);
    }

    private void stopAddItemsFlow() {
        this.addItemsController.stop();
    }

    private void scheduleAddItemsFlow() {
        // Posted from onLoadCompleted while a filter is active; stops the add-items controller
        // only if the fragment is still active.
        runIfActive(() -> stopAddItemsFlow());
    }

    private void onItemsRefresh() {
        // Reached from onTipAction; opens the items panel's actions dialog.
        this.itemsController.showActionsDialog();
    }

    private void openItem(long itemId) {
        // Long.MIN_VALUE is handled as "no item" and ignored, the same value this class passes to
        // the media viewer as its third argument.
        if (itemId == Long.MIN_VALUE) return;

        // Tablets skip this step, so on a tablet a tap does nothing here.
        if (!Utilities.isTablet(getResources())) {
            // The page menu's Add cover taps its page: the page's cover screen opens.
            navigateTo(ChangeSectionCoverFragment.create(getDriveId(), itemId));
        }
    }

    @Override
    public void onItemTap(long item) {
        runIfActive(() -> this.openItem(item));
    }

    @Override
    public void onItemBound(MediaItemView view, MediaItem5 item) {
        // Inactive fragments and text card mode skip both branches. In selection mode
        // isItemSelected is called with the item. Otherwise an item with a media item id opens
        // MediaViewerActivity through the fragment helper, for request 10007.
        if (isActive() && !isTextCardMode()) {
            if (isSelectionMode()) {
                isItemSelected(item.getId(), item);
            } else if (item.getMediaItemId() != null) {
                MediaViewerActivity.createFragmentHelper(this).setContainerMediaItem(getDriveId(), item.getId(), Long.MIN_VALUE).startForResult(10007);
            }
        }
    }

    @Override
    public void onTipClose(String text) {
        // The text goes to the add-items controller, and invalidateViews redraws the screen;
        // onDialogDismissed does the same with its tag.
        this.addItemsController.submitText(text);
        invalidateViews();
    }

    private void newFolder(long folderId) {
        // Unlike openItem, a long tap opens the cover screen on any device, though it still
        // ignores Long.MIN_VALUE.
        if (folderId == Long.MIN_VALUE) return;

        navigateTo(ChangeSectionCoverFragment.create(getDriveId(), folderId));
    }

    @Override
    public void onItemLongTap(long item) {
        runIfActive(() -> this.newFolder(item));
    }

    private void onNewItemsClicked(View view) {
        refreshItems();
    }

    @Override
    public void refresh() {
        super.refresh();
        this.addItemsController.reset();
    }

    @Override
    public void onResultReceived(int messageId, Bundle args) {
        super.onResultReceived(messageId, args);

        // The base class sees every message first. Ids other than these two get no extra handling
        // here.
        switch (messageId) {
            case R.id.message_open_members: {
                postOnMain(() -> openSharingPage());
                break;
            }
            case R.id.message_show_mi_drive_flow: {
                this.addItemsController.startFlow(true);
                break;
            }
        }
    }

    @Override
    public void onValue(int status) {
        super.onValue(status);
        // Status 3 also dismisses the activity popup; dragging is switched off for every status.
        if (status == 3) dismissActivityPopup();
        setDraggable(false);
    }

    @Override
    public void onSelectionChanged(boolean isScrolling) {
        // Starting a change hides the active presenter; onCancel and onDismiss show it again after
        // the FAB animation.
        this.itemSelector.begin(isScrolling);
        getActivePresenter().setVisibleState(false);
    }

    public final ActionBarButton getActivePresenter() {
        // The presenter depends on the mode: the share controller's action view during selection,
        // the items panel's more button otherwise.
        return isSelectionMode() ? shareController.getActionView() : itemsController.getMoreButton();
    }

    @Override
    public void onCancel() {
        this.itemSelector.expand();
        getActivePresenter().setVisibleState(true);
    }

    @Override
    public void onTipAction(String text) {
        runIfActive(() -> onItemsRefresh());
    }

    @Override
    public void onDialogDismissed(String tag) {
        this.addItemsController.submitText(tag);
        invalidateViews();
    }

    @Override
    public void updateViews() {
        // The bar state is refreshed before the FAB because updateAddButtonVisibility reads
        // topBar.isOpened(), which updateTopBarState forces to false in selection mode.
        super.updateViews();

        this.shareController.update();
        this.itemsController.update();
        this.textCardController.update();
        updateTopBarState();
        updateAddButtonVisibility();
    }

    public final boolean consumeBackPress() {
        // The add-items flow is dismissed on every call. After that, one press leaves at most one
        // mode, checked in the order section, text card, selection. Selection mode is answered
        // with setDraggable(false). The method returns false only when none of the three modes was
        // on.
        this.addItemsController.dismiss();

        if (isSectionMode()) {
            setSectionMode(false);
            return true;
        }

        if (isTextCardMode()) {
            setTextCardMode(false);
            return true;
        }

        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }

        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (consumeBackPress()) {
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public boolean isChildActive() {
        // Runs the same unwinding as back, so each call also dismisses the add-items flow. If
        // neither this nor super claims the call, the result comes from addHostItem for the
        // miDrive section menu.
        if (consumeBackPress() || super.isChildActive()) return true;

        return addHostItem(MenuFactory.forSection(NavigationSection.miDrive, false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_mi_drive_items_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setUpTopBar(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Controllers are created here, before any view exists; bindViews and setUpTopBar rely on
        // them.
        this.itemSelector = new FabTransitionAnimator(getActivity());
        this.itemsController = new ActionsPanel(this);
        this.addItemsController = new AddItemsController(this);
        this.textCardController = new TextCardController(this);
    }

    @Override
    public void onDismiss() {
        itemSelector.reveal();
        getActivePresenter().setVisibleState(true);
    }

    @Override
    public void onItemSelected(MediaItem5 item) {
        // Unlike onItemBound, this uses the activity-level helper and adds mode 0x800, with the
        // same request code 10007.
        if (!isActive() || isTextCardMode()) return;

        MediaViewerActivity.createHelper(getActivity())
                .setContainerMediaItem(getDriveId(), item.getId(), Long.MIN_VALUE)
                .addMode(0x800)
                .startForResult(10007);
    }

    @Override
    public View createHeaderView() {
        return topBar.getAddItemsButton();
    }

    @Override
    public void onItemUnbound(MediaItemView itemView, MediaItem5 item) {
        if (!this.isActive()) return;

        // Priority order: when canShowOfflineBar holds, a drag starts from the view's size and
        // touch point. Otherwise, in selection mode outside text card mode, isItemSelected is
        // called. Otherwise, outside text card mode, requestMoreIfIdle runs and the item is marked
        // selected.
        if (canShowOfflineBar()) {
            startItemDrag(item, itemView.getWidth(), itemView.getHeight(), itemView.getTouchX(), itemView.getTouchY());
        } else if (isSelectionMode() && !isTextCardMode()) {
            isItemSelected(item.getId(), item);
        } else if (!isTextCardMode()){
            requestMoreIfIdle();
            setItemSelected(item.getId(), item, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results for requests 10000, 10002 and 10004 switch dragging off. The media
        // viewer's 10007 is left to the base class.
        if ((requestCode == 10000 ||
             requestCode == 10002 ||
             requestCode == 10004) && resultCode == Activity.RESULT_OK) {
            setDraggable(false);
        }
    }

    @Override
    public void onScrollChanged(int firstVisibleItem, int lastVisibleItem, int visibleItemCount, boolean animated, int maxOverrollOffset) {
        super.onScrollChanged(firstVisibleItem, lastVisibleItem, visibleItemCount, animated, maxOverrollOffset);

        // Any scroll to a valid position closes the top bar, except a non-animated scroll while
        // loading or busy. An update with the list where it was, or where the bar's slide put it,
        // is no scroll.
        boolean scrolled = firstVisibleItem != lastScrollPosition;
        lastScrollPosition = firstVisibleItem;
        // With lastScrollPosition at 4, an update reporting 4 changes nothing. An update reporting
        // 5 closes the bar, unless it arrives while loading without animation.
        if (scrolled && (!isLoading() || animated) && firstVisibleItem >= 0) {
            topBar.setOpened(false);
        }
    }

    public final void refreshNewItemsLabel() {
        int unseen = getPendingNewItemCount();

        // Zero pending hides the banner. Five pending out of five new uses new_drive_items; three
        // out of five uses more_drive_items. Tapping the banner calls refreshItems.
        if (unseen == 0) {
            this.newItemsLayout.setVisibility(View.GONE);
        } else {
            this.newItemsLayout.setVisibility(View.VISIBLE);

            int totalUnseen = getNewItemCount();

            int messageRes = unseen == totalUnseen ? R.plurals.new_drive_items
                                                   : R.plurals.more_drive_items;

            this.newItemsLabel.setText(Text.ofPlural(messageRes, unseen, unseen));
            this.newItemsLayout.setOnClickListener(this::onNewItemsClicked);
        }
    }

    @Override
    public void onLoadCompleted() {
        super.onLoadCompleted();

        // Items are marked new before the banner is drawn, so the label reads the counts of this
        // load.
        markItemsAsNew();
        refreshNewItemsLabel();

        // With a filter active, the add-items stop is posted and refresh is skipped. Otherwise
        // refresh() runs at the end and also resets the add-items controller.
        boolean needTipFlow = isFilterActive();

        if (needTipFlow) {
            postOnMain(() -> scheduleAddItemsFlow());
        }

        SectionList drive = getData();

        // With no data, both counts are 0 and the media item type is 0.
        int unseenComments = drive != null ? drive.commentCount : 0;
        int unseenItems = drive != null ? drive.newItemCount : 0;
        boolean offline = isActivityAlive();
        int mediaItemType = drive != null && drive.driveItem != null ? drive.driveItem.getType() : 0;

        // When isActivityAlive() is true, the offline text wins even when comments are unseen. The
        // badge still gets the raw unseen count.
        Text commentsText = offline ? Text.ofResource(R.string.mi_drive_comments_button_offline_text)
                : unseenComments == 0
                ? Text.ofResource(R.string.mi_drive_comments_button_default_text)
                : Text.ofPlural(R.plurals.mi_drive_comments_button_unseen_comments_text, unseenComments, unseenComments);
        Text addItemsText = unseenItems == 0
                ? Text.ofResource(R.string.mi_drive_add_button_default)
                : Text.ofPlural(R.plurals.mi_drive_add_button_new_items, unseenItems, unseenItems);
        this.topBar.getCommentsBadge().setCount(unseenComments);
        this.topBar.getCommentsButtonText().setText(commentsText);
        this.topBar.getAddItemsButtonText().setText(addItemsText);

        if (!needTipFlow) {
            this.refresh();
        }
    }

    @Override
    public void onSelectionStarted() {
        addItemsController.dismiss();
    }

    @Override
    public void onSelectionEnded() {
        tipHelper.setShowDriveChat(false);

        Bundle chatBundle = new Bundle();
        chatBundle.putLong("miDriveId", getDriveId());

        FragmentRoute chatRoute = new FragmentRoute(MiDriveChatFragment.class, chatBundle);

        navigateTo(chatRoute);
    }

    @Override
    public void onSelectionCleared() {
        super.onSelectionCleared();

        SectionList mediaItemDrive = getData();
        int userCount = mediaItemDrive != null ? mediaItemDrive.members.size() : 0;

        // Two or more members open the drive's own route; zero or one member, or no data, opens
        // add members.
        FragmentRoute route = userCount > 1 ? MenuFactory.DriveRouteHelper.forDrive(getDriveId())
                                    : MenuFactory.DriveRouteHelper.addMembers(getDriveId());
        navigateTo(route);
    }

    public final void updateAddButtonVisibility() {
        // GONE rather than INVISIBLE, so the button takes no space while the bar is open or
        // another mode is on.
        boolean shouldBeVisible = !topBar.isOpened() && isNormalMode();
        this.addButton.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
    }

    public final boolean isNormalMode() {
        // Normal mode means none of these hold: selection, isActivityAlive(), editable, section or
        // text card.
        return !isSelectionMode() && !isActivityAlive() && !isEditable() && !isSectionMode() && !isTextCardMode();
    }

    public final void updateTopBarState() {
        boolean offline = isActivityAlive();
        SectionList drive = getData();
        int users = drive != null ? drive.members.size() : 0;

        View commentsButton = topBar.getCommentsButton();
        View membersButton = topBar.getMembersButton();
        View addButton = topBar.getAddItemsButton();

        // Comments need neither edit mode nor an enabled header. Members need more than one user,
        // or isActivityAlive() false. Add needs all three conditions: isActivityAlive() false, not
        // editable, header not enabled.
        boolean commentsEnabled = !isEditable() && !isHeaderEnabled();
        boolean membersEnabled = users > 1 || !offline;
        boolean addEnabled = !offline && !isEditable() && !isHeaderEnabled();

        commentsButton.setEnabled(commentsEnabled);
        // A disabled button stays in place but is drawn at 40% opacity.
        commentsButton.setAlpha(commentsButton.isEnabled() ? 1.0f : 0.4f);

        membersButton.setEnabled(membersEnabled);
        membersButton.setAlpha(membersButton.isEnabled() ? 1.0f : 0.4f);

        addButton.setEnabled(addEnabled);
        addButton.setAlpha(addButton.isEnabled() ? 1.0f : 0.4f);

        // INVISIBLE keeps the user row's space, so the bar's height doesn't change with the member
        // count.
        topBar.getUserLayout().setVisibility(users > 1 ? View.VISIBLE : View.INVISIBLE);

        if (drive != null) {
            MiDriveUserLayout userLayout = topBar.getUserLayout();
            userLayout.setMembers(drive.members, false);
        }

        topBar.setVisible(!isSelectionMode() && !isTextCardMode() && !isSectionMode());
        // This line can only keep the bar open or close it, never open it; selection mode always
        // closes it.
        topBar.setOpened(topBar.isOpened() && !isSelectionMode());

        Text membersLabelText = users > 1 ? Text.ofResource(R.string.mi_drive_items_shared_with)
                                          : Text.ofResource(R.string.mi_drive_items_share_this_mi_drive);

        topBar.getMembersLabel().setText(membersLabelText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // setUpTopBar reads KEY_TOP_BAR_OPENED back on restore.
        outState.putBoolean("KEY_TOP_BAR_OPENED", this.topBar.isOpened());
        outState.putBoolean("KEY_INIT_TOP_BAR", initTopBar);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The add-items controller made in onCreate is released when the fragment leaves its
        // activity.
        this.addItemsController.release();
    }

    @Override
    public void close() {
        super.close();

        ScreenSession session = UiActions.getScreenSession();
        // The route stored for the midrive target must be an ActionRequest, or this cast throws.
        ActionRequest callback = (ActionRequest) session.getRoute(PageTarget.midrive());
        callback.send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The text card selection is cleared after the base class has torn down.
        this.textCardController.clearSelection();
    }
}
