/*
 * A list row used as the header entry of the popup list. findHeader looks up the label in the
 * given row, sets its fixed text and makes a click anywhere on the row call the presenter's
 * openNewDialog. There is no per-item data, so onBindItem binds nothing.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class AddToMidriveItem
        extends ListItemAdapter<AddToMidriveItem.ViewHolder, Void> {

    public final MiDriveListDialog presenter;

    public AddToMidriveItem(MiDriveListDialog presenter) {
        super(R.layout.popup_midrive_list_new_item);
        this.presenter = presenter;
    }

    @Override
    public ViewHolder findHeader(View item) {
        ViewHolder holder = new ViewHolder();
        holder.label = item.findViewById(R.id.popup_midrive_list_new_item_label);
        holder.label.setText(R.string.add_to_midrive_popup_new);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openNewDialog();
            }
        });
        return holder;
    }

    @Override
    public void onBindItem(View item, ViewHolder holder, Void state) {
    }

    public static class ViewHolder {

        public TextView label;

    }
}
