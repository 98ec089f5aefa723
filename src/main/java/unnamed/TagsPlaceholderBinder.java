package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

/**
 * The discover screen's placeholder row, which stands where tags will be; it shows the same
 * placeholder whatever its row holds.
 */
public final class TagsPlaceholderBinder implements ItemViewBinder<TagsPlaceholderBinder.PlaceholderViewHolder, PageSource> {

    @Override
    public PlaceholderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PlaceholderViewHolder(inflater.inflate(R.layout.placeholder, parent, false));
    }

    @Override
    public void bindViewHolder(PlaceholderViewHolder viewHolder, PageSource item) {
    }

    public static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View view) {
            super(view);
        }
    }
}
