package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.midrive.MiDriveUserLayout;
import com.brirotix.midrive.list.MiDriveCoverLayout;
import com.brirotix.ui.components.TextView;

/**
 * A drive's card in the tablet drive list: its covers laid out by MiDriveCoverLayout, its name, the
 * count of its items and its members. Taps on a cover or on the add cell go to the list through
 * MiDriveCoverLayout's ClickListener.
 */
public final class DriveCoverItemAdapter extends ListItemAdapter<DriveCoverItemAdapter.ViewHolder, MediaContainer> {

    public static class ViewHolder {
        public MiDriveCoverLayout covers;
        public TextView nameView;
        public TextView itemsCounter;
        public MiDriveUserLayout userLayout;
    }

    public final CoverListFragment host;

    public DriveCoverItemAdapter(CoverListFragment host) {
        super(R.layout.tablet_midrive_item);
        this.host = host;
    }

    @Override
    public ViewHolder findHeader(View view) {
        ViewHolder holder = new ViewHolder();
        holder.covers = view.findViewById(R.id.tablet_midrive_item_layout);
        holder.nameView = view.findViewById(R.id.tablet_midrive_name);
        holder.itemsCounter = view.findViewById(R.id.tablet_midrive_items_counter);
        holder.userLayout = view.findViewById(R.id.tablet_midrive_user_layout);
        holder.covers.setClickListener(host);
        return holder;
    }

    @Override
    public void onBindItem(View view, ViewHolder holder, MediaContainer item) {
        holder.covers.setMiDrive(item);
        holder.nameView.setTextString(item.getName());
        // The count picks the plural form and also fills the format argument.
        int itemCount = item.getItemCount();
        holder.itemsCounter.setText(view.getResources().getQuantityString(R.plurals.items_count, itemCount, itemCount));
        holder.userLayout.bind(item, false);
    }
}
