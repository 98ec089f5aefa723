package unnamed;

import android.view.View;
import android.widget.TextView;

import com.brirotix.R;

/**
 * A list tile with a title that runs an action when tapped, such as "create new".
 */
public final class ActionItem extends ListItemAdapter<Object, Object> {
    public final String title;
    public final Runnable action;

    public ActionItem(String title, Runnable action) {
        super(R.layout.list_item_new);
        this.title = title;
        this.action = action;
    }

    @Override
    public void onBindItem(View item, Object header, Object data) {
        TextView titleView = AppViewUtils.findChildView(item, R.id.list_item_new_text);
        titleView.setText(title);
        item.setOnClickListener(view -> action.run());
    }
}
