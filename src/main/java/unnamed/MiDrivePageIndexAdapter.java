/*
 * Binds CollapsibleItemGroup sections to page index rows, each with a swipe-out menu holding edit
 * and delete buttons. findHeader wires views and listeners once per row view. onItemDetached
 * refreshes row state from the section and from the DriveItemsFragment presenter, asking it for
 * the scroll target, the section count, the root level flag and whether the arrange dialog is
 * showing. Tapping a label scrolls the presenter to that section, edit and delete forward the
 * section's fields to presenter methods, and a long press opens the menu.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.SwipeView;
import com.brirotix.ui.components.TextView;

/**
 * Adapter for the MiDrive page index items
 */
public final class MiDrivePageIndexAdapter extends ListItemAdapter<MiDrivePageIndexAdapter.ViewHolder, CollapsibleItemGroup> {

    public class ViewHolder {
        public TextView label;
        public View menu;
        public SwipeView swipeView;
        public View editButton;
        public View deleteButton;
    }

    public final DriveItemsFragment presenter;
    /**
     * Built once in the constructor, so every row shares this one listener.
     */
    public final View.OnClickListener itemClickListener;

    /**
     * The returned listener calls onItemClicked with the presenter passed here, not with the
     * field.
     */
    public final View.OnClickListener createItemClickListener(BaseDriveItemsFragment presenter) {
        return view -> onItemClicked(presenter, view);
    }

    public MiDrivePageIndexAdapter(DriveItemsFragment presenter) {
        super(R.layout.mi_drive_page_index_item);
        this.presenter = presenter;
        this.itemClickListener = createItemClickListener(presenter);
    }

    private void onItemClicked(BaseDriveItemsFragment presenter, View view) {
        CollapsibleItemGroup section = getData(view);
        // A click on a view with no bound section is ignored. Otherwise the page selection is
        // tracked before the scroll.
        if (section != null) {
            Analytics.trackPageSelection();
            presenter.scrollToSection(section);
        }
    }

    private void onEdit(View view) {
        CollapsibleItemGroup data = getData(view);
        if (data == null) {
            return;
        }
        presenter.scheduleShowPlaylistDialog(data.itemId, data.title);
    }

    private void onDelete(View view) {
        CollapsibleItemGroup data = getData(view);
        if (data == null) {
            return;
        }
        // Passes the section's itemId and count to the presenter. A view with no bound section
        // does nothing, as in onEdit.
        presenter.scheduleScrollToPosition(data.itemId, data.count);
    }

    @Override
    public void onItemDetached(View view, ViewHolder holder, CollapsibleItemGroup data) {
        // A label showing a different title means the view is being reused for another section, so
        // an open menu is snapped shut. Rebinding the same title leaves the menu as it was.
        if (!holder.label.getText()
            .equals(data.title)) {
            holder.swipeView.snapClosed();
        }

        holder.label.setTextString(data.title);
        // Only the row whose itemId equals the presenter's scroll target is activated.
        view.setActivated(presenter.getScrollTargetId() == data.itemId);
        // Rows are enabled only when data.collapsed is true. Other rows are disabled and drawn at
        // half alpha.
        view.setEnabled(data.collapsed);

        view.setAlpha(data.collapsed ? 1f : 0.5f);

        // The delete button is shown only while the presenter holds more than one section, so with
        // one section it is hidden.
        holder.deleteButton.setVisibility(presenter.getData().sections.size() > 1 ? View.VISIBLE : View.GONE);

        // Swiping works only at the root level and only on collapsed sections.
        holder.swipeView.setSwipeEnabled(presenter.isRootLevel() && data.collapsed);
        // While the arrange dialog is showing, both buttons are disabled and dimmed to 0.4 alpha.
        holder.deleteButton.setEnabled(!presenter.isArrangeDialogShown());
        holder.deleteButton.setAlpha(presenter.isArrangeDialogShown() ? 0.4f : 1f);
        holder.editButton.setEnabled(!presenter.isArrangeDialogShown());
        holder.editButton.setAlpha(presenter.isArrangeDialogShown() ? 0.4f : 1f);
    }

    @Override
    public ViewHolder findHeader(View view) {
        ViewHolder holder = new ViewHolder();
        holder.label = view.findViewById(R.id.mi_drive_page_item);
        holder.menu = view.findViewById(R.id.mi_drive_page_edit_layout);
        holder.swipeView = view.findViewById(R.id.mi_drive_page_item_layout);

        holder.label.setOnClickListener(itemClickListener);
        holder.editButton = view.findViewById(R.id.mi_drive_page_edit);
        holder.editButton.setOnClickListener(this::onEdit);
        holder.deleteButton = view.findViewById(R.id.mi_drive_page_delete);
        holder.deleteButton.setOnClickListener(this::onDelete);

        // The whole row is the swipe area. The menu opens once dragged past 48dp, converted to
        // pixels for this device.
        holder.swipeView.setSwipeAreaView(view);
        holder.swipeView.setModal(true);
        holder.swipeView.setMenuView(holder.menu);
        holder.swipeView.setOpenThreshold(Utilities.dpToPx(view.getResources(), 48f));
        holder.swipeView.setSwipeListener(new SwipeView.SwipeListener() {
            @Override
            public void onAttached(SwipeView swipeView) {
                // The label stays selected and the menu visible only while the menu is attached,
                // and onDetached reverses both.
                holder.label.setSelected(true);
                holder.menu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDetached(SwipeView swipeView) {
                holder.label.setSelected(false);
                holder.menu.setVisibility(View.GONE);
            }

            @Override
            public void onStateChanged(SwipeView swipeView, boolean open, boolean fromLeft) {
            }

            @Override
            public void onPositionChanged(SwipeView swipeView, float positionX) {
            }
        });

        // Returning true consumes the long press, so the label's click listener does not also
        // fire.
        holder.label.setOnLongClickListener(view1 -> {
            holder.swipeView.open();
            return true;
        });

        return holder;
    }

}
