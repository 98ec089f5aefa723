package unnamed;

import android.view.View;
import android.widget.TextView;

import com.brirotix.R;

/**
 * The head of each page in a drive's grid, its title; a touch on it opens the page's menu at it.
 */
public final class DrivePageHeadAdapter extends ListItemAdapter<TextView, ItemGroup2> {

    public final BaseDriveItemsFragment host;

    public DrivePageHeadAdapter(BaseDriveItemsFragment host) {
        super(R.layout.mi_drive_page_head);
        this.host = host;
    }

    @Override
    public TextView findHeader(View view) {
        view.setOnClickListener(head -> host.scheduleShowMenuDialog(ViewUtils3.getScreenBounds(head), getData(head)));
        return (TextView) view;
    }

    @Override
    public void onItemDetached(View view, TextView title, ItemGroup2 page) {
        title.setText(page.title);
    }
}
