package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

/**
 * The style row of a section's cover editor: the page styles three to a line (their item fills its
 * cell's width), the picker's selection checked; tapping a style selects it.
 */
public final class StylePickerAdapter implements TypedItemViewBinder<StylePickerAdapter.StyleViewHolder, WrappedItem> {

    public final StylePicker picker;

    public final class StyleViewHolder extends RecyclerView.ViewHolder {

        public final RecyclerView recyclerView;
        public final MediaItemAdapter adapter;

        public StyleViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) AppViewUtils.findChildView(view, R.id.add_cover_recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            adapter = new MediaItemAdapter(picker);
            recyclerView.setAdapter(adapter);
        }

        /**
         * The picker gets the styles first, so that it has chosen the default before the row
         * shows which one is checked.
         */
        public void bind(WrappedItem item) {
            ItemStats styles = item.getSource();
            if (styles == null || styles.items == null || styles.items.size() == 0) {
                return;
            }
            picker.setStyleList(styles);
            CoverData data = new CoverData();
            data.items = styles.items;
            adapter.setDataSource(data);
        }
    }

    public StylePickerAdapter(StylePicker picker) {
        this.picker = picker;
    }

    @Override
    public StyleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new StyleViewHolder(inflater.inflate(R.layout.v_add_cover_image_picker, parent, false));
    }

    @Override
    public void bindViewHolder(StyleViewHolder holder, WrappedItem item) {
        holder.bind(item);
    }
}
