package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirotix.ui.listview.ListView;

/**
 * The rows of a list of choices: each shows its label, the row of the host's current value is
 * shown selected, and a tap picks the row's value through the host.
 */
public final class ChoiceListAdapter extends ListItemAdapter<Object, ListItem> {
    public final ItemListFragment host;

    /**
     * The selected row always follows the host's current value, so the starting and largest
     * values that the host passes are not kept.
     */
    public ChoiceListAdapter(ItemListFragment host, Integer initialValue, Integer maxValue) {
        super(0);
        this.host = host;
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView listView) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setOnClickListener(v -> consumeData(v, host::onItemSelected));
        return view;
    }

    @Override
    public void onBindItem(View item, Object header, ListItem data) {
        ((TextView) item).setText(data.label);
        item.setSelected(data.value != null && data.value.equals(host.selectedValue));
    }
}
