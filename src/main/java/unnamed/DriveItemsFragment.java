/*
 * Runs the tablet screen for one drive's items: a content list beside a side drawer whose five
 * buttons open chat, pages, members, settings and edit-layout routes inside a child RouteFragment.
 * notifyListenersShown is the central pass. It reads the current modes (selection, section,
 * arrange or indicator dialog, editable, filter) and from them sets drawer enablement, panel and
 * drawer alpha, button enablement and highlight, the badge count and the add-page panel. Drawer
 * callbacks, results and several mode changes call notifyActivityResumed after their own work. The
 * drawer fragment is created lazily. Dialogs and tips are found again by child-fragment tag, so
 * they can be located after recreation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;

import com.brirotix.R;
import com.brirotix.util.text.Text;
import com.brirotix.app.NavigationTransition;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.midrive.items.DragController;
import com.brirotix.midrive.items.MiDriveContentTabletLayout;
import com.brirotix.ui.components.FrameLayout;
import com.brirotix.ui.components.LinearLayout;
import com.brirotix.ui.components.MiDriveBadge;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.io.Serializable;
import java.util.UUID;

/**
 * Listens to its content layout's drawer state and serves as callback for tip dialogs and item
 * views. onTipClose, onTipAction and onDialogDismissed all switch the arrange-content tip flag
 * off.
 */
public final class DriveItemsFragment extends BaseDriveItemsFragment implements MiDriveContentTabletLayout.DrawerStateListener, ViewActionCallback, UploadTipDialog.Callback, UploadTipDialog.Listener, TipFragment.Callback {

    public TextView newItemsLabel;
    public View newItemsLayout;
    /**
     * The three presenters are built in onCreate, before any view exists. selectionPresenter gets
     * its views later, in onViewCreated.
     */
    public ActionsPanel itemsPresenter;
    /**
     * Stub for the deleted-state view. It is inflated at most once per view hierarchy, the first
     * time notifyListenersShown finds the screen editable.
     */
    public ViewStub deletedPlaceholder;
    /**
     * Stays null until the stub is inflated. onViewCreated resets it to null so that a new
     * hierarchy inflates its own stub.
     */
    public View deletedPlaceholderView;
    public MiDriveActionsFragment dragPresenter;
    public MediaEditActionBar selectionPresenter;
    public MiDriveContentTabletLayout contentLayout;
    public MiDriveBadge chatBadge;
    public View pagesButton;
    public View membersButton;
    public View editLayoutButton;
    public View settingsButton;
    public FrameLayout drawerLayout;
    public LinearLayout contentPanel;
    public View drawerStateView;
    public View dropToDiscardPanel;
    /**
     * Null until createDrawerFragment runs, or until onActivityCreated finds one already attached
     * after recreation.
     */
    public RouteFragment drawerFragment;

    /**
     * Exists only while section mode is on. notifyListenersShown creates it on entering that mode
     * and finishes and clears it on leaving, and onDestroy also finishes it.
     */
    public DrivePageItem arrangeDialogHelper;
    public FadeAnimator addPagePanelAnimator;
    public FadeAnimator addSectionSeparatorAnimator;
    public FadeAnimator dropToDiscardAnimator;

    /**
     * Last target alpha requested, not the view's current alpha. A repeated request for the same
     * target starts no animation.
     */
    public float panelAlpha;
    public float drawerAlpha;
    /**
     * Created on first use and reused afterwards. onViewCreated drops them because they point at
     * the previous views.
     */
    public ObjectAnimator panelAlphaAnimator;
    public ObjectAnimator drawerAlphaAnimator;

    public ListView.ScrollStateListener scrollListener = new ListView.ScrollStateListener() {
        @Override
        public void onScrollSettled() {
        }

        @Override
        public void onScrollPositionChanged(ListView listView, int position) {
            // Runs before updateNewItemsLabel, so the label counts only what removeNewItemsBefore
            // leaves pending.
            removeNewItemsBefore(position);
            updateNewItemsLabel();
        }
    };

    @Override
    public void refresh() {
        // Shows at most one prompt per call, and only while isVisibleToUser holds. The what's-new
        // dialog wins over the arrange tip.
        if (isVisibleToUser()) {
            if (tipHelper.isShowThreeColumnsDialog()) {
                // The flag is cleared only when the dialog's button is clicked, so a dialog closed
                // any other way shows again on a later refresh.
                WhatsNewDialog.newInstance(NewFeaturesDescription.empty())
                        .setOnButtonClickListener(view -> tipHelper.setShowThreeColumnsDialog(false))
                        .show(getChildFragmentManager(), null);
            } else if (tipHelper.isEnabled() && isRootLevel() && tipHelper.isShowArrangeContent() && getSelectedCount() > 50) {
                showArrangeTipForItems(pagesButton);
            }
        }
    }

    @Override
    public void onPlaceholderInflated(View view, int tag) {
        // Once the placeholder exists, its alpha is matched at once to the current drawer
        // visibility.
        super.onPlaceholderInflated(view, tag);

        adjustDrawerAlphaOnLayout();
    }

    /**
     * Does nothing before the placeholder is inflated or on wide screens. Otherwise the placeholder
     * fades over 300 ms to follow drawer visibility.
     */
    public final void adjustDrawerAlphaOnLayout() {
        if (placeholderView == null || Utilities.isTablet(getResources())) {
            return;
        }

        // The placeholder fades out while the drawer is visible
        float alpha = contentLayout.isDrawerVisible() ? 0f : 1f;
        placeholderView.animate().alpha(alpha).setDuration(300L).start();
    }

    @Override
    public void onResultReceived(int id, Bundle bundle) {
        super.onResultReceived(id, bundle);

        // Both results open the drawer before routing. Chat passes the same drive route twice,
        // while members pairs a base route with the detail route, which openDrawerContent turns
        // into a root.
        if (id == R.id.message_open_chat_tab) {
            setDrawerOpened(true);
            openDrawerContent(FragmentRouter.newMiDriveRoute(getDriveId()), FragmentRouter.newMiDriveRoute(getDriveId()));

            ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDriveChat())).send();
        } else if (id == R.id.message_open_members_tab) {
            setDrawerOpened(true);
            openDrawerContent(FragmentRouter.newBaseRoute(), FragmentRouter.newDriveDetailRoute(getDriveId()));

            ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDriveMembers())).send();
        }
    }

    /**
     * Order matters: first refresh the drawer content, then restore the host item, create the
     * drawer if it became visible without one, fade the placeholder, and finally ask for an
     * update.
     */
    @Override
    public void onDrawerStateChanged() {
        // Drawer events are ignored while the fragment is inactive.
        if (!isActive()) {
            return;
        }

        if (contentLayout.isSwipeEnabled()) {
            notifyDrawerContentChanged();
        }

        // The host item is not added again while the drawer is mid-transition, only once the file
        // picker has settled as the child route.
        if (drawerFragment != null && contentLayout.isSwipeEnabled() && drawerFragment.getChildRoute() instanceof TabletFilePickerFragment && !drawerFragment.isTransitioning()) {
            drawerFragment.addHostItem(FragmentRouter.newMiDriveRoute(getDriveId()));
        }

        if (drawerFragment == null && contentLayout.isDrawerVisible()) {
            createDrawerFragment();
        }

        adjustDrawerAlphaOnLayout();
        notifyActivityResumed();
    }

    /**
     * Besides answering the layout, this opens the drawer content for the button with the given
     * id, and onTipAction and onDrawerButtonClicked call it for that purpose. It returns false
     * only when inactive or when the matching button is disabled. An id that matches no case still
     * returns true and does nothing.
     */
    @Override
    public boolean canHandleSwipe(int viewId) {
        if (!isActive()) {
            return false;
        }

        switch (viewId) {
            case R.id.mi_drive_content_drawer_chat:
                if (!chatBadge.isEnabled()) {
                    return false;
                }

                openDrawerContent(FragmentRouter.newMiDriveRoute(getDriveId()), FragmentRouter.newMiDriveRoute(getDriveId()));
                ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDriveChat())).send();
                break;

            case R.id.mi_drive_content_drawer_pages:
                if (!pagesButton.isEnabled()) {
                    return false;
                }

                // Pages uses the cover route as both route and base, so the page index is the
                // drawer's root.
                openDrawerContent(FragmentRouter.newCoverRoute(), FragmentRouter.newCoverRoute());
                break;

            case R.id.mi_drive_content_drawer_members:
                if (!membersButton.isEnabled()) {
                    return false;
                }

                openDrawerContent(FragmentRouter.newBaseRoute(), FragmentRouter.newDriveDetailRoute(getDriveId()));
                ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDriveMembers())).send();
                break;

            case R.id.mi_drive_content_drawer_settings:
                if (!settingsButton.isEnabled()) {
                    return false;
                }

                openDrawerContent(FragmentRouter.newRootRoute(), FragmentRouter.newDriveRouteWithBase(getDriveId()));
                ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDriveSettings())).send();
                break;

            case R.id.mi_drive_content_drawer_edit_layout:
                if (!editLayoutButton.isEnabled()) {
                    return false;
                }

                openDrawerContent(FragmentRouter.newDriveEditRoute(getDriveId()),
                        FragmentRouter.newDriveEditRoute(getDriveId()));
                break;
        }

        return true;
    }

    /**
     * Reached only through scheduleOpenDriveItem, so it runs only when runIfActive allows it.
     */
    private void openDriveItem(long id) {
        navigateTo(ChangeSectionCoverFragment.create(getDriveId(), id));
    }

    /**
     * Recomputes every drawer-related view from the current state. It is idempotent, so calling it
     * repeatedly is harmless.
     */
    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        itemsPresenter.update();
        selectionPresenter.update();

        setCurrentPosition(getArrangeMode());

        contentLayout.setVisibility(isEditable() ? View.GONE : View.VISIBLE);

        // Example: with the header enabled, an empty state and the portrait (opened) state true,
        // the middle term is false, so the drawer is disabled.
        boolean enableDrawer = !isArrangeDialogShown() &&
                (!isHeaderEnabled() || (isEmptyState() && !isDrawerOpenedState())) &&
                !isSelectionMode() &&
                !isSectionMode();
        contentLayout.setDrawerEnabled(enableDrawer);
        // Hides the drawer only when it is disabled while in the opened state. A disabled drawer
        // in the other state keeps its visibility as is.
        contentLayout.setDrawerHidden(!enableDrawer && isDrawerOpenedState());

        drawerLayout.setInteractive(enableDrawer);
        contentPanel.setInteractive(enableDrawer);
        drawerStateView.setActivated(!contentLayout.isSwipeEnabled());
        // The drawer stays fully opaque in the opened state even when it is disabled, while the
        // panel dims to 0.4.
        animateDrawerAlpha(enableDrawer || isDrawerOpenedState() ? 1f : .4f);
        animatePanelAlpha(enableDrawer ? 1f : .4f);
        // The list dims while an arrange or indicator dialog is up, unless only a folder is
        // selected.
        getListView().setAlpha(!isArrangeDialogShown() || isOnlyFolderSelected() ? 1f : .4f);

        // The second argument is isResumed, so a paused fragment switches the panel without
        // running the animator.
        dropToDiscardAnimator.setVisible(isEmptyState() && isDrawerOpenedState(), isResumed());

        if (isEditable() && deletedPlaceholderView == null) {
            deletedPlaceholderView = deletedPlaceholder.inflate();
        }

        if (deletedPlaceholderView != null) {
            deletedPlaceholderView.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        }

        if (drawerFragment != null) {
            // The drawer counts as visible to the user only if this fragment is, the screen is not
            // editable, and the drawer is actually showing.
            drawerFragment.setUserVisibleHint(getUserVisibleHint() && !isEditable() && contentLayout.isDrawerVisible());
        }

        // The button whose screen is currently in the drawer is marked activated, and
        // onDrawerButtonClicked reads that mark to close instead of open.
        chatBadge.setActivated(isDrawerChildShown(MediaChatFragment.class));
        pagesButton.setActivated(isDrawerChildShown(PagesFragment.class));
        editLayoutButton.setActivated(isDrawerChildShown(EditLayoutFragment.class));
        membersButton.setActivated(isDrawerChildShown(MembersFragment.class));
        settingsButton.setActivated(isDrawerChildShown(DriveSettingsFragment.class));

        boolean enable = !isActivityAlive();
        setButtonEnabled(chatBadge, enable);
        // Pages and edit layout are also disabled while a filter is active.
        setButtonEnabled(pagesButton, !isFilterActive() && enable);
        setButtonEnabled(editLayoutButton, !isFilterActive() && enable);
        setButtonEnabled(membersButton, enable);
        setButtonEnabled(settingsButton, enable);

        // The drawer is hidden when its buttons are disabled, so no screen stays open without a
        // way to reach it.
        if (contentLayout.isDrawerVisible() && !enable) {
            contentLayout.setDrawerHidden(true);
        }
        editLayoutButton.setVisibility(isRootLevel() ? View.VISIBLE : View.GONE);

        updateBadgeCount();
        updateArrangeState();

        addPagePanelAnimator.setVisible(isSectionMode(), isResumed());
        addSectionSeparatorAnimator.setVisible(isSectionMode(), isResumed());

        // Bound to the separator view. Because it is created and cleared here, at most one helper
        // exists at a time.
        if (isSectionMode() && arrangeDialogHelper == null) {
            arrangeDialogHelper = new DrivePageItem(this, addSectionSeparatorAnimator.getView());
        } else if (arrangeDialogHelper != null && !isSectionMode()) {
            arrangeDialogHelper.finish();
            arrangeDialogHelper = null;
        }
    }

    /**
     * A mode change (section, text card, selection) updates the views: the pass it asks for runs
     * notifyListenersShown, which recomputes the drawer, panel and button state.
     */
    @Override
    public void updateViews() {
        super.updateViews();
        notifyActivityResumed();
    }

    public void showArrangeDialog(View anchor) {
        if (!isActive()) {
            return;
        }

        // The dialog starts from the data's revision, so getData must be non-null here.
        ArrangeDialog dialog = ArrangeDialog.newInstance(getData().revision);
        dialog.setAnchor(anchor);
        dialog.show(getChildFragmentManager(), "com.brirotix.midrive.items.ARRANGE_CONTENT_DIALOG_TAG");

        // Committed at once so that the tag lookups in getArrangeMode and isArrangeDialogShown see
        // the dialog in this same pass.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Resolves the mode in priority order: the open arrange dialog's own mode, then the request id
     * kept by a pending indicator dialog, then the data revision, and 0 when there is no data.
     */
    public int getArrangeMode() {
        ArrangeDialog arrangeDialog = (ArrangeDialog) getChildFragmentManager().findFragmentByTag("com.brirotix.midrive.items.ARRANGE_CONTENT_DIALOG_TAG");
        if (arrangeDialog != null) {
            return arrangeDialog.getMode();
        }

        IndicatorDialog indicatorDialog = (IndicatorDialog) getChildFragmentManager().findFragmentByTag("com.brirotix.midrive.items.ACTIVITY_INDICATOR_DIALOG_TAG");
        if (indicatorDialog != null) {
            // The payload is the two-element array built in openArrangeDialog: the tag, then the
            // request id.
            Serializable[] buffer = (Serializable[]) indicatorDialog.getPayload();
            if (buffer[0] == "com.brirotix.midrive.items.ARRANGE_CONTENT_DIALOG_TAG") {
                // The second element is the request id, boxed as Integer by openArrangeDialog.
                return (Integer) buffer[1];
            }
        }

        return getData() != null ? getData().revision : 0;
    }

    public boolean hasArrangeContent() {
        return getData() != null && !getData().deleted && getData().mediaItems.size() > 0;
    }

    public boolean hasMultiplePages() {
        // A single page still counts when any media item exists. Example: pageCount 1 with 3 items
        // gives true, and pageCount 1 with 0 items gives false.
        return getData() != null && (getData().pageCount > 1 || getData().mediaItems.size() > 0);
    }

    @Override
    public void onTipClose(String id) {
        tipHelper.setShowArrangeContent(false);
    }

    @Override
    public void onTipAction(String id) {
        // The tip is switched off before the drawer opens, and then canHandleSwipe routes it to
        // the pages screen.
        tipHelper.setShowArrangeContent(false);

        setDrawerOpened(true);
        canHandleSwipe(R.id.mi_drive_content_drawer_pages);
    }

    @Override
    public void onValue(int action) {
        super.onValue(action);

        // Every action leaves drag mode. Only actions 10, 11 and 14 also request an update.
        setDraggable(false);
        if (action == 11 ||
                action == 10 ||
                action == 14) {
            notifyActivityResumed();
        }
    }

    @Override
    public void onDialogDismissed(String tag) {
        tipHelper.setShowArrangeContent(false);
    }

    @Override
    public void onLoadCompleted() {
        super.onLoadCompleted();
        updateNewItemsLabel();
        notifyDrawerContentChanged();
    }

    /**
     * Always false while the drawer is hidden or absent. With no classes given the loop finds
     * nothing, so the result is false.
     */
    public final boolean isDrawerChildShown(Class... classes) {
        if (contentLayout.isDrawerVisible() && drawerFragment != null) {
            for (Class clazz : classes) {
                if (drawerFragment.hostHasFragment(clazz)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final void setButtonEnabled(View view, boolean enable) {
        // Returning early when the state is unchanged keeps an animation already running toward
        // the same alpha from being restarted.
        if (view.isEnabled() == enable) {
            return;
        }

        view.setEnabled(enable);
        float alpha = enable ? 1f : .4f;
        // Animates only when resumed. Otherwise any running animation is cancelled first, so it
        // cannot overwrite the alpha set here.
        if (isResumed()) {
            view.animate().alpha(alpha).setDuration(300).start();
        } else {
            view.animate().cancel();
            view.setAlpha(alpha);
        }
    }

    public final void createDrawerFragment() {
        Bundle arguments = new Bundle();
        // The drive id reaches the drawer only through its first route, the drive's chat.
        arguments.putBundle("defaultRoute", FragmentRouter.newMiDriveRoute(getDriveId()).toBundle(true));

        // Replaces any reference held before. Callers create it only when drawerFragment is null.
        drawerFragment = new RouteFragment();
        drawerFragment.setArguments(arguments);

        getChildFragmentManager().beginTransaction()
                .add(R.id.mi_drive_content_drawer, drawerFragment, null)
                .commit();

        // Commits synchronously so the fragment is attached before openDrawerContent calls
        // navigateToRoot on it.
        getChildFragmentManager().executePendingTransactions();

        notifyActivityResumed();
    }

    private void onAddPageClicked(View view) {
        // The add-page panel is visible only in section mode, and arrangeDialogHelper is set in
        // that mode, so the helper passed here is the current one.
        openItemAction(arrangeDialogHelper);
    }

    private void onAddPageCancelled(View view) {
        setSectionMode(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mi_drive_items_tablet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        androidx.fragment.app.FragmentManager host = getChildFragmentManager();
        // Picks up a drawer fragment restored by the fragment manager after recreation, so
        // createDrawerFragment does not add a second one into the same container.
        drawerFragment = host != null ? (RouteFragment) host.findFragmentById(R.id.mi_drive_content_drawer) : null;

        // Re-attach a tip that survived recreation to the new pages button
        UploadTipDialog tipDialog = (UploadTipDialog) getChildFragmentManager().findFragmentByTag("com.brirotix.midrive.items.TIP_ARRANGE_CONTENT_TAG");
        if (tipDialog != null && pagesButton != null) {
            tipDialog.setAnchor(pagesButton);
            pagesButton.addOnLayoutChangeListener(tipDialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each presenter receives this fragment, and notifyListenersShown updates two of them on
        // every pass.
        itemsPresenter = new ActionsPanel(this);
        selectionPresenter = new MediaEditActionBar(this);
        dragPresenter = new MiDriveActionsFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (arrangeDialogHelper != null) {
            arrangeDialogHelper.finish();
            arrangeDialogHelper = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectionPresenter.bindViews(view);

        contentLayout = AppViewUtils.findChildView(view, R.id.mi_drive_items_layout);
        deletedPlaceholder = AppViewUtils.findChildView(view, R.id.mi_drive_deleted_placeholder);
        // A new hierarchy has an uninflated stub, so the old inflated view must be forgotten here.
        deletedPlaceholderView = null;

        chatBadge = AppViewUtils.findChildView(view, R.id.mi_drive_content_drawer_chat);
        pagesButton = AppViewUtils.findChildView(view, R.id.mi_drive_content_drawer_pages);
        membersButton = AppViewUtils.findChildView(view, R.id.mi_drive_content_drawer_members);
        settingsButton = AppViewUtils.findChildView(view, R.id.mi_drive_content_drawer_settings);
        editLayoutButton = AppViewUtils.findChildView(view, R.id.mi_drive_content_drawer_edit_layout);

        drawerLayout = AppViewUtils.findChildView(view, R.id.mi_drive_content_drawer);
        contentPanel = AppViewUtils.findChildView(view, R.id.mi_drive_content_panel);
        drawerStateView = AppViewUtils.findChildView(view, R.id.mi_drive_content_panel_drawer_state);
        dropToDiscardPanel = AppViewUtils.findChildView(view, R.id.mi_drive_drop_to_discard_panel);
        // A fresh hierarchy starts at alpha 1, so the targets are reset to match, and the old
        // animators are dropped because they target previous views.
        panelAlpha = 1f;
        drawerAlpha = 1f;
        panelAlphaAnimator = null;
        drawerAlphaAnimator = null;

        View addPageLayout = AppViewUtils.findChildView(view, R.id.mi_drive_add_page_panel);
        View addSectionSeparator = AppViewUtils.findChildView(view, R.id.mi_drive_items_add_section_separator);

        addPageLayout.findViewById(R.id.mi_drive_add_page_panel_add).setOnClickListener(this::onAddPageClicked);
        addPageLayout.findViewById(R.id.mi_drive_add_page_panel_cancel).setOnClickListener(this::onAddPageCancelled);
        // On show, the panel slides to offset 0 and fades to alpha 1. On hide, it slides to offset
        // 1 and fades to alpha 0, over 350 ms in either direction.
        addPagePanelAnimator = new FadeAnimator(addPageLayout, false)
                .setAnimatorFactory((visible) -> VisibilityAnimators.together(
                        VisibilityAnimators.slide(addPageLayout, 0f, visible ? 0f : 1f),
                        VisibilityAnimators.fade(addPageLayout, 1f, visible ? 1f : 0f)))
                .setDuration(350);

        addSectionSeparatorAnimator = new FadeAnimator(addSectionSeparator, false)
                .setAnimatorFactory((visible) -> VisibilityAnimators.fade(addSectionSeparator, 1f, visible ? 1f : 0f))
                .setDuration(350);

        // Scroll positions feed the new-items label through scrollListener.
        getListView().setScrollListener(scrollListener);
        setDragController(AppViewUtils.findChildView(view, R.id.mi_drive_items_drag_controller));
        contentLayout.setDrawerStateListener(this);

        View.OnClickListener buttonListener = this::onDrawerButtonClicked;
        chatBadge.setOnClickListener(buttonListener);
        pagesButton.setOnClickListener(buttonListener);
        editLayoutButton.setOnClickListener(buttonListener);
        membersButton.setOnClickListener(buttonListener);
        settingsButton.setOnClickListener(buttonListener);

        // Enabling CHANGING animates the offline bar's children when their size changes, not only
        // when views are added or removed.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        ((ViewGroup) offlineBar).setLayoutTransition(layoutTransition);

        newItemsLabel = AppViewUtils.findChildView(view, R.id.new_items_label);
        newItemsLayout = AppViewUtils.findChildView(view, R.id.new_items_layout);

        // The drop panel only slides, with no fade, using the shorter 200 ms duration.
        dropToDiscardAnimator = new FadeAnimator(dropToDiscardPanel, false)
                .setAnimatorFactory(this::createDropPanelAnimator).setDuration(200L);
    }

    private void onNewItemsClicked(View view) {
        if (!isActive()) {
            return;
        }

        refreshItems();
    }

    public final void updateNewItemsLabel() {
        int size = getPendingNewItemCount();
        // Hidden when nothing is pending.
        if (size == 0) {
            newItemsLayout.setVisibility(View.GONE);
        } else {
            newItemsLayout.setVisibility(View.VISIBLE);

            // Example: with 5 new items of which 3 are still pending, the plural more_drive_items
            // is used with 3. When all 5 are pending, new_drive_items is used with 5.
            int labelResId = size != getNewItemCount() ?
                    R.plurals.more_drive_items : R.plurals.new_drive_items;

            // size both picks the plural form and fills the format argument.
            newItemsLabel.setText(getResources().getQuantityString(labelResId, size, size));
            newItemsLayout.setOnClickListener(this::onNewItemsClicked);
        }
    }

    @Override
    public boolean dispatchTransition(NavigationTransition transition) {
        // Changes in the settings screen shown in the drawer refresh the drawer content before the
        // transition is handed on.
        if (isDrawerChildShown(DriveSettingsFragment.class)) {
            notifyDrawerContentChanged();
        }

        return super.dispatchTransition(transition);
    }

    @Override
    public boolean onBackPressed() {
        // In selection mode, back only leaves drag mode and is consumed.
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public boolean isChildActive() {
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        // Outside selection mode, the host item is added only when the parent does not already
        // report an active child.
        return super.isChildActive() || addHostItem(MenuFactory.instance.phoneRoute());
    }

    @Override
    public void onRouteActivated() {
        super.onRouteActivated();
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.midrive())).send();
    }

    public final void notifyDrawerContentChanged() {
        if (drawerFragment != null) {
            BaseRouteFragment childRoute = drawerFragment.getChildRoute();
            BaseRouteFragment secondRoute = childRoute != null ? childRoute.getChildRoute() : null;

            // The route nested two levels deep in the drawer gets refreshed, or the drawer's own
            // route where the screen stands directly in it (the page index)
            if (secondRoute instanceof DriveRefreshable) {
                ((DriveRefreshable) secondRoute).refreshContent();
            } else if (childRoute instanceof DriveRefreshable) {
                ((DriveRefreshable) childRoute).refreshContent();
            }
        }
    }

    /**
     * The animator starts from the view's current alpha, so a reversal midway continues smoothly.
     * Example: a target of 0.4 requested while the view is at 0.7 animates from 0.7 to 0.4 over
     * 350 ms.
     */
    public final void animatePanelAlpha(float alpha) {
        if (panelAlpha != alpha) {
            panelAlpha = alpha;

            if (panelAlphaAnimator == null) {
                // The end value given here is replaced by setFloatValues before every start.
                panelAlphaAnimator = ObjectAnimator.ofFloat(contentPanel, View.ALPHA, 0f);
                panelAlphaAnimator.setDuration(350);
                panelAlphaAnimator.setInterpolator(new DecelerateInterpolator());
            }
            panelAlphaAnimator.setFloatValues(contentPanel.getAlpha(), alpha);
            panelAlphaAnimator.start();
        }
    }

    /**
     * Same scheme as animatePanelAlpha, applied to drawerLayout with its own target and animator.
     */
    public final void animateDrawerAlpha(float alpha) {
        if (drawerAlpha != alpha) {
            drawerAlpha = alpha;

            if (drawerAlphaAnimator == null) {
                drawerAlphaAnimator = ObjectAnimator.ofFloat(drawerLayout, View.ALPHA, 0f);
                drawerAlphaAnimator.setDuration(350);
                drawerAlphaAnimator.setInterpolator(new DecelerateInterpolator());
            }
            drawerAlphaAnimator.setFloatValues(drawerLayout.getAlpha(), alpha);
            drawerAlphaAnimator.start();
        }
    }

    @Override
    public void onItemBound(MediaItemView view, MediaItem5 item) {
        if (!isActive()) {
            return;
        }

        // In selection mode, binding only checks the item's selection. Otherwise, items with a
        // media id open the viewer under request code 10007.
        if (isSelectionMode()) {
            isItemSelected(item.getId(), item);
        } else if (item.getMediaItemId() != null) {
            MediaViewerActivity.createHelper(getActivity())
                    .setContainerMediaItem(getDriveId(), item.getId(), Long.MIN_VALUE)
                    .startForResult(10007);
        }
    }

    @Override
    public void onItemUnbound(MediaItemView view, MediaItem5 item) {
        if (!isActive()) {
            return;
        }

        // Three cases: a drag starts from the touch point when canShowOfflineBar holds; selection
        // mode checks the item; otherwise the selection is cleared and a new one starts with this
        // item in drag mode.
        if (canShowOfflineBar()) {
            startItemDrag(item, view.getWidth(), view.getHeight(), view.getTouchX(), view.getTouchY());
        } else if (isSelectionMode()) {
            isItemSelected(item.getId(), item);
        } else {
            clearSelection();
            setDraggable(true);
            setItemSelected(item.getId(), item, true);
        }
    }

    private void onDrawerButtonClicked(View view) {
        if (!isActive()) {
            return;
        }

        // Example: tapping the activated pages button closes the drawer and routes nothing, while
        // tapping an inactive button opens the drawer and routes to that button's screen.
        setDrawerOpened(!view.isActivated());

        if (!view.isActivated()) {
            canHandleSwipe(view.getId());
        }
    }

    public void updateArrangeDialogAnchor(View anchor) {
        ArrangeDialog arrangeDialog = (ArrangeDialog) getChildFragmentManager().findFragmentByTag("com.brirotix.midrive.items.ARRANGE_CONTENT_DIALOG_TAG");
        if (arrangeDialog != null) {
            arrangeDialog.setAnchor(anchor);
        }
    }

    public final void showArrangeTipForItems(View anchor) {
        // No tip is shown for a missing or hidden anchor. The tag set below lets isTipShown and
        // onActivityCreated find the tip again.
        if (anchor == null || anchor.getVisibility() != View.VISIBLE) {
            return;
        }

        UploadTipDialog dialog = UploadTipDialog.builder()
                .message(Text.ofResource(R.string.tool_tip_arrange_content, getData().itemCount))
                .gravity(3)
                .build();

        dialog.setAnchor(anchor);
        dialog.show(getChildFragmentManager(), "com.brirotix.midrive.items.TIP_ARRANGE_CONTENT_TAG");
    }

    private Animator createDropPanelAnimator(Boolean visible) {
        return VisibilityAnimators.slide(dropToDiscardPanel, 1f, visible ? 0f : 1f);
    }

    public boolean isDrawerOpenedState() {
        // The drawer's opened state is read directly from the layout's portrait flag.
        return contentLayout.isPortrait();
    }

    public void openDrawerContent(FragmentRoute route, FragmentRoute baseRoute) {
        // Created on demand, so any drawer button or result can open content even before the
        // drawer was ever shown.
        if (drawerFragment == null) {
            createDrawerFragment();
        }

        // A base route that stands under a screen (FragmentRouter's members, settings and edit
        // routes) shows that screen.
        drawerFragment.navigateToRoot(route, baseRoute.parent != null ? baseRoute.parent : baseRoute);
    }

    public void setDrawerOpened(boolean open) {
        contentLayout.setDrawerOpened(open);
    }

    public View getDropToDiscardPanel() {
        return dropToDiscardPanel;
    }

    /**
     * Either dialog counts, so the list stays dimmed during the indicator phase too, before the
     * arrange dialog opens.
     */
    public final boolean isArrangeDialogShown() {
        return getChildFragmentManager().findFragmentByTag("com.brirotix.midrive.items.ARRANGE_CONTENT_DIALOG_TAG") != null ||
                getChildFragmentManager().findFragmentByTag("com.brirotix.midrive.items.ACTIVITY_INDICATOR_DIALOG_TAG") != null;
    }

    public void openArrangeDialog(int requestId) {
        if (!isActive()) {
            return;
        }

        // The random token ties the chat request to the indicator dialog created below.
        String requestToken = UUID.randomUUID().toString();
        ChatNavigator.open(getContext(), requestToken, getDriveId(), requestId);

        // Request id 2 maps to the first step, 4 to the second, and any other id to the default
        // step.
        StepContext context = requestId == 2 ? StepContext.firstStep() :
                requestId == 4 ? StepContext.secondStep() :
                        StepContext.defaultStep();

        new TrackerBuilderImpl(AnalyticsFacade.getTracker(), null).proceed(context).send();

        // The array stores the arrange tag together with the request id, which getArrangeMode
        // reads back while the indicator is showing.
        IndicatorDialog.newInstance(requestToken, new Serializable[]{"com.brirotix.midrive.items.ARRANGE_CONTENT_DIALOG_TAG", requestId})
                .show(getChildFragmentManager(), "com.brirotix.midrive.items.ACTIVITY_INDICATOR_DIALOG_TAG");

        // Committed at once so that isArrangeDialogShown sees the indicator in the next pass.
        getChildFragmentManager().executePendingTransactions();
    }

    public final void updateBadgeCount() {
        // Zero when there is no data, the item is deleted, or the count is not positive. While the
        // chat screen is open, the chat is refreshed and the badge keeps its previous count.
        if (getData() == null || getData().deleted || getData().commentCount <= 0) {
            chatBadge.setCount(0);
        } else if (isDrawerChildShown(MediaChatFragment.class)) {
            ChatNavigator.refreshChat(getActivity(), getDriveId());
        } else {
            chatBadge.setCount(getData().commentCount);
        }
    }

    public final void updateArrangeState() {
        // Nothing is marked without data, for a deleted item, or when the new-item count is not
        // positive.
        if (getData() == null || getData().deleted || getData().newItemCount <= 0) {
            return;
        }

        markItemsAsNew();
    }

    @Override
    public void onItemTap(long id) {
        // Tap and long tap act the same: both open the item only if the fragment is still active.
        scheduleOpenDriveItem(id);
    }

    @Override
    public void onItemLongTap(long id) {
        scheduleOpenDriveItem(id);
    }

    @Override
    public void onItemSelected(MediaItem5 list) {
        if (!isActive()) {
            return;
        }

        // Same viewer launch as in onItemBound, with the extra mode flag added.
        MediaViewerActivity.createHelper(getActivity())
                .setContainerMediaItem(getDriveId(), list.getId(), Long.MIN_VALUE)
                .addMode(0x800)
                .startForResult(10007);
    }

    @Override
    public void onSelectionChanged(boolean empty) {

    }

    @Override
    public boolean onTouch(View view) {
        return dragPresenter.onActionClicked(view);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean isVisibleToUser() {
        // Gates refresh: prompts appear only when tips are enabled, no selection is in progress,
        // neither overlay is present, no arrange tip is already up and the host is not locked.
        return super.isVisibleToUser() &&
                tipHelper.isEnabled() &&
                !isSelectionMode() &&
                !getSidebarActivity().hasOverlayFragment2() &&
                !getSidebarActivity().hasOverlayFragment() &&
                !isTipShown() &&
                !isHostLocked();
    }

    public final void scheduleOpenDriveItem(long id) {
        runIfActive(() -> openDriveItem(id));
    }

    public final boolean isTipShown() {
        return getChildFragmentManager().findFragmentByTag("com.brirotix.midrive.items.TIP_ARRANGE_CONTENT_TAG") != null;
    }
}
