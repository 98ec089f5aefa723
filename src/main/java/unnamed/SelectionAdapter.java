package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import java.util.ArrayList;

/**
 * Dropdown adapter for managing the modes of Select All and Deselect All.
 * Adds or removes items depending on the state of the list selection,
 * with a flag for notifying when updates are made to prevent redundant calls.
 */
public class SelectionAdapter extends BaseAdapter {

    public final ArrayList<Integer> items = new ArrayList<>();
    public final View.OnClickListener itemClickListener;

    public int selectedCount = 0;

    public SelectionAdapter(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Add or remove select/deselect items from the dropdown
     * and update the title with the selected count.
     *
     * @param selectedCount count that should be displayed in the title
     * @param maxCount max selectable items in the list
     */
    public void updateSelection(int selectedCount, int maxCount) {
        // Notifies only when the count changed or an option was added or removed, avoiding
        // redundant refreshes.
        boolean shouldNotifyUpdate = false;
        if (this.selectedCount != selectedCount) {
            this.selectedCount = selectedCount;
            shouldNotifyUpdate = true;
        }
        boolean hasSelectAllOption = items.contains(R.string.edit_mode_select_all);
        boolean hasDeselectAllOption = items.contains(R.string.edit_mode_deselect_all);

        // Select All is offered while fewer than maxCount are selected, and Deselect All while any
        // are. 0 of 10 gives only Select All, 4 of 10 both, 10 of 10 only Deselect All.
        boolean canSelectAll = selectedCount < maxCount;
        boolean canDeselectAll = selectedCount > 0;
        if (hasSelectAllOption != canSelectAll) {
            if (canSelectAll) {
                // Inserted at the front so Select All always precedes Deselect All.
                items.add(0, R.string.edit_mode_select_all);
            } else {
                // Boxing forces remove(Object). remove(int) would treat the resource id as an
                // index.
                items.remove(Integer.valueOf(R.string.edit_mode_select_all));
            }
            shouldNotifyUpdate = true;
        }
        if (hasDeselectAllOption != canDeselectAll) {
            if (canDeselectAll) {
                items.add(Integer.valueOf(R.string.edit_mode_deselect_all));
            } else {
                items.remove(Integer.valueOf(R.string.edit_mode_deselect_all));
            }
            shouldNotifyUpdate = true;
        }
        if (shouldNotifyUpdate) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Integer getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.action_bar_spinner_dropdown_item, parent, false);
            // The listener is set only on inflation, and recycled views keep it.
            convertView.setOnClickListener(itemClickListener);
        }
        ((TextView) convertView).setText(parent.getResources().getString(getItem(position)));
        // The tag carries the string resource id so the shared click listener can tell which
        // option was clicked.
        convertView.setTag(getItem(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.action_bar_spinner_title, parent, false);
        }
        ((TextView) convertView).setText(parent.getResources().getString(R.string.edit_mode_selected, selectedCount));
        return convertView;
    }
}
