package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid of files shared to the app for upload: each shows its thumbnail once loaded, and a tap
 * selects or deselects it (the item's fullSize flag). Selected files show at full strength.
 */
public class ExternalUploadAdapter extends RecyclerView.Adapter<ExternalUploadAdapter.ItemViewHolder> {

    public final ExternalUploadGridFragment fragment;
    public final ImageSource[] items;
    public final boolean vertical;

    public ExternalUploadAdapter(ExternalUploadGridFragment fragment, ImageSource[] items, boolean vertical) {
        this.fragment = fragment;
        this.items = items;
        this.vertical = vertical;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Items are square: as wide as a column on phones, as high as a row on tablets.
        int size = fragment.itemWidth;
        view.setLayoutParams(vertical
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                : new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ImageSource item = items[position];
        holder.imageView.setImageBitmap(item.bitmap);
        holder.imageView.setAlpha(item.fullSize ? 1f : 0.4f);
        holder.imageView.setOnClickListener(view -> toggle(holder.getAdapterPosition()));
    }

    public final void toggle(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        items[position].fullSize = !items[position].fullSize;
        notifyItemChanged(position);
        // The data fragment enables the done button while something is selected.
        Fragment data = fragment.getActivity().getSupportFragmentManager().findFragmentByTag("ExternalUploadDataFragment");
        if (data instanceof ExternalUploadFragment) {
            ((ExternalUploadFragment) data).updateActionBar();
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ItemViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
