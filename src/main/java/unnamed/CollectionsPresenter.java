package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

/**
 * The collection cells of the collections grid. Each cell is bound as CollectionListAdapter binds
 * a collection row: the name, the scrolling cover with its counts, and the menu button. Taps go to
 * the callback, and the covers' scroll positions travel with the saved state.
 */
public class CollectionsPresenter extends ListItemAdapter<CollectionListAdapter.CollectionViewHolder, MediaContainer> {

    public interface Callback {
        /**
         * @param itemMediaItem the photo the cover showed, or null when it showed its first one
         */
        void onItemSelected(MediaContainer collectionMediaItem, MediaItem5 itemMediaItem);

        void showItemMenu(View anchor, MediaContainer item);
    }

    public final CollectionListAdapter rows;

    public CollectionsPresenter(final Callback callback) {
        super(R.layout.mi_collection_list_item);
        rows = new CollectionListAdapter(new CollectionListAdapter.CollectionActionListener() {
            @Override
            public void onCollectionClick(MediaContainer item4, MediaItem5 item5) {
                callback.onItemSelected(item4, item5);
            }

            @Override
            public void onMenuClick(View anchor, MediaContainer item) {
                callback.showItemMenu(anchor, item);
            }
        });
    }

    @Override
    public CollectionListAdapter.CollectionViewHolder findHeader(View root) {
        return rows.new CollectionViewHolder(root);
    }

    @Override
    public void onBindItem(View view, CollectionListAdapter.CollectionViewHolder holder, MediaContainer item) {
        holder.bind(item);
    }

    @Override
    public void restoreState(Bundle bundle) {
        rows.restoreState(bundle);
    }

    @Override
    public Bundle saveState() {
        return (Bundle) rows.saveState();
    }
}
