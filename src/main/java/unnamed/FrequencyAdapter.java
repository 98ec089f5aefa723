/*
 * Lists the backup frequency strings from a resource array, one row per string, with the row
 * position as its id. getView reuses a recycled row through the ViewHolder kept in the row's tag,
 * or inflates and tags a new row, then sets the label text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public final class FrequencyAdapter extends BaseAdapter {
    /**
     * Read once in the constructor; getCount and getItem index straight into it.
     */
    public final String[] frequencies;

    public FrequencyAdapter(Context context) {
        this.frequencies = context.getResources().getStringArray(R.array.backup_fragment_frequency_array);
    }

    @Override
    public String getItem(int position) {
        return frequencies[position];
    }

    @Override
    public int getCount() {
        return frequencies.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.obtain(convertView, parent, R.layout.backup_frequency_item);
        vh.bind(this.getItem(position));
        return ViewHolder.getRootView(vh);
    }

    public static class ViewHolder {

        public View rootView;
        public TextView label;

        public static View getRootView(ViewHolder holder) {
            return holder.rootView;
        }

        public static ViewHolder create(ViewGroup parent, int layoutRes) {
            ViewHolder holder = new ViewHolder();
            holder.rootView = LayoutInflater
                .from(parent.getContext())
                .inflate(layoutRes, parent, false);

            holder.label = holder.rootView.findViewById(R.id.label_frequency);
            holder.rootView.setTag(R.id.view_holder, holder);
            return holder;
        }

        /**
         * Rows made by create carry their holder under R.id.view_holder, so a recycled row reads
         * it back instead of inflating again.
         */
        public static ViewHolder obtain(View convertView, ViewGroup parent, int layoutRes) {
            return convertView != null
                ? (ViewHolder) convertView.getTag(R.id.view_holder)
                : ViewHolder.create(parent, layoutRes);
        }

        @SuppressWarnings("ConstantConditions")
        public void bind(String item) {
            // A row whose layout lacks label_frequency keeps its text unchanged.
            if (label != null) {
                label.setTextString(item);
            }
        }
    }
}
