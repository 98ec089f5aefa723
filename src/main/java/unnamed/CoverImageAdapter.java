/*
 * Binds cover list items to a view that holds a grid of selectable media. Each holder builds its
 * own MediaItemAdapter around the one SingleSelectionPresenter passed to this adapter, so
 * selection goes through a single presenter across all holders. Binding an item attaches its cover
 * data to that presenter and then hands the same data to the grid.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

public final class CoverImageAdapter implements TypedItemViewBinder<CoverImageAdapter.CoverImageViewHolder, CoverItem> {

    public SingleSelectionPresenter presenter;

    /**
     * This is an inner class rather than a static one, so its constructor and bind can read the
     * enclosing adapter's presenter.
     */
    public final class CoverImageViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;

        public MediaItemAdapter adapter;

        public CoverImageViewHolder(View view) {
            super(view);
            SingleSelectionPresenter singleSelectionPresenter;
            this.recyclerView = (RecyclerView) AppViewUtils.findChildView(view, R.id.add_cover_recycler_view);
            this.recyclerView.setHasFixedSize(true);
            // The grid has 11 columns in landscape and 7 in portrait. The count is read once, when
            // the holder is created.
            this.recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), Utilities.isLandscape(view.getResources()) ? 11 : 7));
            singleSelectionPresenter = CoverImageAdapter.this.presenter;
            MediaItemAdapter mediaItemAdapter = new MediaItemAdapter(singleSelectionPresenter);
            this.adapter = mediaItemAdapter;
            this.recyclerView.setAdapter(this.adapter);
        }

        public void bind(CoverItem item) {
            SingleSelectionPresenter singleSelectionPresenter;
            CoverData coverData = item.getCoverData();
            singleSelectionPresenter = CoverImageAdapter.this.presenter;
            singleSelectionPresenter.attach(coverData);
            this.adapter.setDataSource(coverData);
        }
    }

    public CoverImageAdapter(SingleSelectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindViewHolder(CoverImageViewHolder holder, CoverItem item) {
        holder.bind(item);
    }

    @Override
    public CoverImageViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        return new CoverImageViewHolder(layoutInflater.inflate(R.layout.v_add_cover_image_picker, viewGroup, false));
    }
}
