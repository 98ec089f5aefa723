/*
 * A folder screen that lays out its items in a month grid, or a placeholder when there are none.
 * It has a toolbar "more" button that opens a sheet of folder actions. onViewCreated sets up the
 * layout and data source and creates the MediaActionsController that updateViews later refreshes.
 * Selection changes hide the more button, and dismissing or cancelling the sheet shows it again.
 * The actions offered depend on the folder's flags, hidden state and login state.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.actions.ActionsDescriptor;
import com.brirotix.util.text.Text;

public final class FolderListFragment extends BaseFolderFragment {

    /**
     * Tied to onMoreClicked. Its visibility is switched by the selection, dismiss and cancel
     * callbacks below.
     */
    public ActionBarButton moreAction = new ActionBarButton(R.layout.action_more, this::onMoreClicked);
    public MediaActionsController loader;

    private void onMoreClicked(View view) {
        // Clicks that arrive while the fragment is not active are ignored.
        if (!isActive())
            return;

        if (!isSelectionMode()) {
            ActionsDialog.builder()
                    .setDescriptor(buildActions())
                    .setWithMoreButton(true)
                    .setWithNavigationBarGap(false)
                    .build()
                    .show(getChildFragmentManager(), "ActionsDialog");
        }
        // Runs even in selection mode, when no sheet is shown.
        getListView().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MonthGridLayoutManager layoutManager =
                new MonthGridLayoutManager<>(layoutSpec);
        // The grid uses at least 3 columns, 6dp padding and cells at least 120dp wide, converted
        // to pixels for the current resources.
        layoutManager.setMinColumns(3);
        layoutManager.setPadding(Utilities.dpToPx(getResources(), 6.f));
        layoutManager.setMinCellWidth(Utilities.dpToPx(getResources(), 120.f));

        final PlaceholderDelegate placeholder = new PlaceholderDelegate(getResources(),
                R.layout.placeholder_device_folders_items);

        setDataSource(new ScrollPositionHelper<FolderItemsResult>() {
            @Override
            public void onBind(LayoutCanvas canvas, FolderItemsResult payload) {
                // A null or empty payload draws the placeholder over the whole canvas instead of
                // the grid.
                if (payload.items == null || payload.items.size() == 0) {
                    canvas.place(placeholder, null, 0, 0,
                            canvas.bounds.width, canvas.bounds.height, 0);
                } else {
                    layoutManager.layoutItems(canvas, payload.items.getList());
                }
            }
        });

        // Created here, so updateViews, which calls loader.refreshActions, needs onViewCreated to
        // have run first.
        loader = new MediaActionsController(this);
    }

    @Override
    public boolean handleBackPress() {
        // Short-circuits: the phone route is added only when the superclass did not handle the
        // back press.
        return super.handleBackPress() ||
                addHostItem(MenuFactory.instance.phoneRoute());
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        super.onSelectionChanged(selected);
        // Hides the more button on every selection change, whether selected is true or false.
        moreAction.setVisibleState(false);
    }

    @Override
    public void updateViews() {
        super.updateViews();
        setupToolbar();
        loader.refreshActions();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        moreAction.setVisibleState(true);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        moreAction.setVisibleState(true);
    }

    public final ActionsDescriptor buildActions() {
        // The folder is looked up again on each call, so the sheet matches the folder's current
        // flags.
        final MediaContainer folder = DeviceFolderQueries.getDeviceFolder(getActivity(), getFolderId());

        final boolean saved = folder.hasFlag(2);
        final boolean autoUpload = folder.hasFlag(32);

        final boolean isTablet = Utilities.isTablet(getResources());
        // Slots are added in order starting at column 0, row 0. Example: a saved, visible folder
        // with auto-upload off and no pending login gets make-invisible, start-auto-upload and
        // remove-folder.
        final ActionsDescriptor ac = new ActionsDescriptor(2, isTablet);
        ac.setStartColumn(0);
        ac.setStartRow(0);

        // The save slot is offered only when flag bit 2 is not set.
        if (!saved)
            ac.addSlot(R.layout.act_save_on_device);

        if (folder.isHidden()) {
            ac.addSlot(R.layout.act_make_visible);
        } else {
            ac.addSlot(R.layout.act_make_invisible);
        }

        // Auto-upload slots are left out while a login is pending. Flag 32 decides whether stop or
        // start is shown.
        if (!UserState.getInstance().getFlags().isLoginPending()) {
            if (autoUpload) {
                ac.addSlot(R.layout.act_stop_auto_upload);
            } else {
                ac.addSlot(R.layout.act_start_auto_upload);
            }
        }

        // Removal is always offered, as the last slot.
        ac.addSlot(R.layout.act_remove_folder);

        return ac;
    }

    public final void setupToolbar() {
        final ToolbarView toolbar = getRouter();
        // In selection mode the toolbar is left as the superclass set it.
        if (!isSelectionMode()) {
            toolbar.setTitle(Text.ofString(getFolderName()));
            toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
            getRouter().setActionButtons(moreAction);
            moreAction.setEnabledState(true);
        }
    }
}
