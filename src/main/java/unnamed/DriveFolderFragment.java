/*
 * A folder screen that lays out the folder's media items in a horizontal staggered grid and offers
 * actions on them. onCreate builds the toolbar action adapter, and onViewCreated sets up the grid
 * sizer, the data source with an empty-state placeholder, and the stub for the bottom edit bar.
 * Each updateViews pass refreshes the bottom bar, then the toolbar, from the current selection
 * mode. The bottom bar is inflated on the first entry into selection mode and its buttons are
 * wired once. Most click handlers first check that the fragment is active, and show a login dialog
 * instead of acting when the user is a guest.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brirotix.R;
import com.brirotix.ui.components.actions.ActionsDescriptor;
import com.brirotix.util.text.Text;

public final class DriveFolderFragment extends BaseFolderFragment {

    private void onFavoriteClicked(View v) {
        // Bottom bar actions apply only to a non-empty selection on an active fragment. When
        // the user is a guest, a login dialog replaces the action.
        if (isActive() && getFocusedPosition() > 0) {
            if (UserState.getInstance().isGuest()) {
                LoginDialog.show(getFragmentManager());
            } else {
                setFavorite(true);
            }
        }
    }

    private void onAddToCollectionClicked(View v) {
        if (isActive() && getFocusedPosition() > 0) {
            if (UserState.getInstance().isGuest()) {
                LoginDialog.show(getFragmentManager());
            } else {
                addToCollection();
            }
        }
    }

    /**
     * Same selection check as the other handlers, but the guest check and addToMidrive run inside
     * the ActionTask's onGranted callback, which the task reaches from run(). The task gets the
     * child fragment manager, while the login dialog uses the outer fragment's manager.
     */
    private void onAddToMiDriveClicked(View v) {
        if (isActive() && getFocusedPosition() > 0) {
            new ActionTask(getChildFragmentManager()) {
                @Override
                public void onGranted() {
                    if (UserState.getInstance().isGuest()) {
                        LoginDialog.show(DriveFolderFragment.this.getFragmentManager());
                    } else {
                        DriveFolderFragment.this.addToMidrive();
                    }
                }
            }.run();
        }
    }

    private void onDeleteClicked(View v) {
        if (isActive() && getFocusedPosition() > 0) {
            if (UserState.getInstance().isGuest()) {
                LoginDialog.show(getFragmentManager());
            } else {
                showActionsDialog();
            }
        }
    }

    private void onUploadClicked(View v) {
        // Needs only a resumed fragment, not a selection. The items come from getItemIds with
        // the not-synced filter.
        if (!isResumed()) return;
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getFragmentManager());
        } else {
            new UploadActionBuilder().setMediaItemIds(getItemIds(MediaItem5.IS_NOT_SYNCED)).start(getContext());
            setDraggable(false);
        }
    }

    /**
     * Opens the non-cancelable actions dialog only outside selection mode, but in both modes it
     * asks the list view to keep its parents from intercepting the current touch.
     */
    private void onMoreClicked(View v) {
        if (!isActive()) return;
        if (!isSelectionMode()) {
            ActionsDialog.builder()
                    .setDescriptor(buildActionsDescriptor())
                    .setCancelable(false)
                    .build()
                    .show(getChildFragmentManager(), "ActionsDialog");
        }
        getListView().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void updateViews() {
        // The base class updates first, then the bottom bar, which may inflate its stub here, and
        // then the toolbar.
        super.updateViews();
        updateBottomBar();
        updateToolbar();
    }

    /**
     * Slots are added in a fixed order: save-on-device only when flag 2 (isOnDevice) is absent,
     * then one of make-visible or make-invisible, then one of start or stop auto-upload based on
     * flag 32, and remove-folder always last. So the dialog has three or four slots. For example,
     * a hidden folder that has both flags set yields make-visible, stop-auto-upload and
     * remove-folder.
     */
    public final ActionsDescriptor buildActionsDescriptor() {
        MediaContainer folder = DeviceFolderQueries.getDeviceFolder(getActivity(), getFolderId());
        boolean isOnDevice = folder.hasFlag(2);
        boolean isAutoUpload = folder.hasFlag(32);
        boolean isTablet = Utilities.isTablet(getResources());

        ActionsDescriptor actionsDescriptor = new ActionsDescriptor(2, isTablet);
        if (isTablet) {
            actionsDescriptor.setStartColumn(0);
            actionsDescriptor.setStartRow(0);
        } else {
            actionsDescriptor.setStartColumn(0);
            actionsDescriptor.setStartRow(0);
        }

        if (!isOnDevice) {
            actionsDescriptor.addSlot(R.layout.act_save_on_device);
        }
        if (folder.isHidden()) {
            actionsDescriptor.addSlot(R.layout.act_make_visible);
        } else {
            actionsDescriptor.addSlot(R.layout.act_make_invisible);
        }
        if (isAutoUpload) {
            actionsDescriptor.addSlot(R.layout.act_stop_auto_upload);
        } else {
            actionsDescriptor.addSlot(R.layout.act_start_auto_upload);
        }
        actionsDescriptor.addSlot(R.layout.act_remove_folder);

        return actionsDescriptor;
    }

    @Override
    public boolean handleBackPress() {
        // Tries the base handling first; only when that returns false is the phone route offered
        // to addHostItem, and the press counts as handled if either step succeeds.
        return super.handleBackPress() || addHostItem(MenuFactory.instance.phoneRoute());
    }

    /**
     * The bottom bar and its five buttons stay null until updateBottomBar first inflates the stub
     * in selection mode.
     */
    public SelectionActionBar selectionLayout;
    public View bottomBar;
    public View favoriteButton;
    public View addToCollectionButton;
    public View addToMiDriveButton;
    public View deleteButton;
    public View uploadButton;
    public ViewStub bottomBarStub;
    public FileActionGroup adapter;
    /**
     * Created at field initialization, so it already exists when updateToolbar shows it outside
     * selection mode.
     */
    public ActionBarButton moreButton = new ActionBarButton(R.layout.action_more, this::onMoreClicked);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so that updateToolbar can read its actions in selection mode.
        adapter = new FileActionGroup<>(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every item takes a span of 1, with at least four spans.
        final StaggeredGridHelper<MediaItem5> grid = new StaggeredGridHelper<>(layoutSpec);
        grid.setMinSpanCount(4);
        final int margin = Utilities.dpToPx(view.getResources(), 4.0f);
        grid.setSizer(new StaggeredGridHelper.ItemSizer<MediaItem5>() {
            @Override public int getSpan(LayoutCanvas canvas, MediaItem5 item, int position, int defaultSpan, int widthHint) {
                return 1; }
            @Override public int getSize(LayoutCanvas canvas, MediaItem5 item, int position, int span, int widthHint) {
                int itemWidth = item.getWidth();
                int itemHeight = item.getHeight();
                if (itemWidth > 0 && itemHeight > 0) {
                    // The cell length follows the item's aspect ratio, with the margin kept out of
                    // the scaling. For example, with widthHint 200, margin 12 and a 400 by 300
                    // item: (188 * 400) / 300 = 250 after integer division, plus 12 gives 262. If
                    // the width or height is not positive, widthHint is returned unchanged.
                    widthHint = ((widthHint - margin) * itemWidth) / itemHeight + margin;
                }

                return widthHint;
            }
            @Override public int getCrossSize(LayoutCanvas canvas, MediaItem5 item, int position, int span, int heightHint) {
                return 0; }
        });
        grid.setHeaderSpace(Utilities.dpToPx(view.getResources(), 2.0f));

        final PlaceholderDelegate placeholder = new PlaceholderDelegate(getResources(), R.layout.placeholder_device_folders_items);
        setDataSource(new ScrollPositionHelper<FolderItemsResult>() {
            @Override public void onBind(LayoutCanvas canvas, FolderItemsResult state) {
                // A null or empty item list draws the placeholder over the canvas's full width and
                // height instead of the grid.
                if (state.items != null && state.items.size() != 0) {
                    grid.onBind(canvas, state.items.getList());
                } else {
                    canvas.place(placeholder, null, 0, 0, canvas.bounds.width, canvas.bounds.height, 0);
                }
            }
        });
        // The sizer gives each cell its length along rows that run across.
        getListView().setHorizontal(true);

        bottomBarStub = view.findViewById(R.id.bottom_edit_bar);
        // Reset so that updateBottomBar inflates the stub from this view rather than keeping a bar
        // from an earlier view.
        bottomBar = null;
    }

    /**
     * In selection mode the SelectionActionBar is created once and reused, the adapter supplies
     * the action buttons, and the adapter's delete action is disabled. Otherwise the folder title,
     * a back icon and the more button are shown, and the more button is visible only when the
     * folder is not read-only and getSelectedCount is nonzero.
     */
    public final void updateToolbar() {
        ToolbarView toolbar = getRouter();
        if (isSelectionMode()) {
            int selectedCount = getFocusedPosition();

            if (selectionLayout == null) {
                selectionLayout = new SelectionActionBar(toolbar);
            }
            toolbar.setCustomLayout(selectionLayout);
            toolbar.setActionButtons(adapter.getActions());
            selectionLayout.setSpinnerSelection(selectedCount, getSelectedCount());
            adapter.refreshActions();
            adapter.setDeleteEnabled(false);
        } else {
            toolbar.setTitle(Text.ofString(getFolderName()));
            toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
            toolbar.setActionButtons(moreButton);
            moreButton.setVisibleState(!isReadOnly() && getSelectedCount() != 0);
        }
    }

    /**
     * Requires bottomBar to be inflated already. updateBottomBar calls it right after inflating.
     */
    public final void initBottomBarActions() {
        favoriteButton = bottomBar.findViewById(R.id.edit_action_favorite);
        addToCollectionButton = bottomBar.findViewById(R.id.edit_action_add_to_collection);
        addToMiDriveButton = bottomBar.findViewById(R.id.edit_action_add_to_mi_drive);
        deleteButton = bottomBar.findViewById(R.id.edit_action_delete);
        uploadButton = bottomBar.findViewById(R.id.edit_action_upload);

        updateUploadVisibility();

        favoriteButton.setOnClickListener(v -> onFavoriteClicked(v));
        addToCollectionButton.setOnClickListener(v -> onAddToCollectionClicked(v));
        addToMiDriveButton.setOnClickListener(v -> onAddToMiDriveClicked(v));
        deleteButton.setOnClickListener(v -> onDeleteClicked(v));
        uploadButton.setOnClickListener(v -> onUploadClicked(v));
    }

    public final void updateUploadVisibility() {
        // Read-only folders hide the upload button entirely (GONE), so it takes no space in the
        // bar.
        uploadButton.setVisibility(isReadOnly() ? View.GONE : View.VISIBLE);
    }

    public final void updateBottomBar() {
        final boolean selectionMode = isSelectionMode();
        final int visibility = selectionMode ? View.VISIBLE : View.GONE;

        // A ViewStub can be inflated only once, so the null check guards the single inflate and
        // the one-time wiring.
        if (selectionMode && bottomBar == null) {
            bottomBar = bottomBarStub.inflate();
            initBottomBarActions();
        }
        // Acts only when the visibility actually changes. An enter or exit animation is attached
        // only while isDispatchPending returns true; otherwise the bar switches at once.
        if (bottomBar != null && visibility != bottomBar.getVisibility()) {
            if (isDispatchPending()) {
                int animationResId = selectionMode ? R.anim.bottom_panel_enter : R.anim.bottom_panel_exit;
                Animation animation = AnimationUtils.loadAnimation(getContext(), animationResId);
                bottomBar.setAnimation(animation);
            }
            bottomBar.setVisibility(visibility);
        }
        // Upload is enabled by toggleSelection with the not-synced filter, and the other four
        // buttons are enabled by a nonzero getFocusedPosition. A disabled upload button is also
        // dimmed to 40% alpha.
        if (isSelectionMode()) {
            boolean itemsNotEmpty = getFocusedPosition() != 0;
            boolean hasItemsToUpload = toggleSelection(MediaItem5.IS_NOT_SYNCED);

            favoriteButton.setEnabled(itemsNotEmpty);
            addToCollectionButton.setEnabled(itemsNotEmpty);
            uploadButton.setEnabled(hasItemsToUpload);
            addToMiDriveButton.setEnabled(itemsNotEmpty);
            deleteButton.setEnabled(itemsNotEmpty);
            uploadButton.setAlpha(uploadButton.isEnabled() ? 1.0f : 0.4f);
        }
    }
}
