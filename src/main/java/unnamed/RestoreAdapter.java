package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirotix.R;
import com.brirotix.backup.ui.RestoreFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the backups by the date they were made; an item's id is the backup's id, which restoring
 * downloads it by. The row of the backup that the screen has selected is marked selected.
 */
public final class RestoreAdapter extends BaseAdapter {
    public final RestoreFragment fragment;
    public final RestoreData data;
    public final SimpleDateFormat dateFormat;

    public RestoreAdapter(RestoreFragment fragment, RestoreData data) {
        this.fragment = fragment;
        this.data = data;
        this.dateFormat = new SimpleDateFormat(fragment.getString(R.string.backup_date_format), Locale.getDefault());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RestoreData.Backup getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrequencyAdapter.ViewHolder vh = FrequencyAdapter.ViewHolder.obtain(convertView, parent, R.layout.backup_frequency_item);
        vh.bind(dateFormat.format(new Date(getItem(position).createdOn)));
        View view = FrequencyAdapter.ViewHolder.getRootView(vh);
        view.setSelected(fragment.isSelectedId(getItemId(position)));
        return view;
    }
}
