/*
 * Feeds a RecyclerView with search results, or with a single no-match row when the results are
 * empty. Row count, view type and stable id all switch on results.isEmpty(): empty gives one
 * type-1 row with id -1, otherwise one type-2 row per item with the item's own id. setResults must
 * run before the RecyclerView asks for rows, since every query dereferences results. Result rows
 * show a cover, the name and a photo/video count badge, and pass the item to the click or
 * long-click callback.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.ICImageView;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Picks among the four plural strings from the photo and video counts; a null result hides the
     * badge in bind.
     */
    public final BadgeTextBuilder plurals = new BadgeTextBuilder(
            R.plurals.discover_count_only_photos,
            R.plurals.discover_count_only_videos,
            R.plurals.discover_count_photos_and,
            R.plurals.discover_count_and_videos);

    public final ResultCallback<BaseItem> clickListener;
    public final ResultCallback<BaseItem> longClickListener;
    public SearchResults results;

    public SearchResultAdapter(ResultCallback<BaseItem> clickListener,
                               ResultCallback<BaseItem> longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // Stable ids let the RecyclerView keep rows matched to items across notifyDataSetChanged.
        setHasStableIds(true);
    }

    public void setResults(SearchResults results) {
        this.results = results;
        // Rebinds every row, including a switch to or from the no-match row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.isEmpty() ? 1 : results.items.size();
    }

    @Override
    public long getItemId(int position) {
        return results.isEmpty() ? -1 : results.items.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return results.isEmpty() ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The no-match row has nothing to bind.
        if (holder instanceof ResultViewHolder) {
            ((ResultViewHolder) holder).bind(results.items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new EmptyViewHolder(inflater.inflate(
                        R.layout.discover_search_no_match, parent, false));

            case 2:
                return new ResultViewHolder(inflater.inflate(
                        R.layout.discover_search_result, parent, false));

            default:
                // Only types 1 and 2 come from getItemViewType, so any other value means the two
                // have drifted apart.
                throw new IllegalStateException("viewType=" + viewType);
        }
    }

    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner rather than static so bind can reach the adapter's plurals and callbacks.
     */
    public final class ResultViewHolder extends RecyclerView.ViewHolder {

        public final ICImageView coverView;
        public final TextView nameView;
        public final TextView countView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            coverView = AppViewUtils.findChildView(itemView, R.id.discover_search_result_cover);
            nameView = AppViewUtils.findChildView(itemView, R.id.discover_search_result_name);
            countView = AppViewUtils.findChildView(itemView, R.id.discover_search_result_count);
        }

        public void bind(BaseItem item) {
            coverView.setICItemInfo(item.getItemInfo());
            nameView.setText(Text.ofString(item.getName()));
            int photoCount = item.getPhotoCount();
            int videoCount = item.getVideoCount();
            Text badgeMsg = plurals.buildText(photoCount, videoCount);
            // GONE when buildText gives null, so the row collapses instead of keeping an empty
            // badge.
            countView.setVisibility(badgeMsg == null ? View.GONE : View.VISIBLE);
            countView.setText(badgeMsg);

            // Listeners are set on every bind so a recycled view reports its current item, not the
            // one it showed before.
            itemView.setOnClickListener(v -> clickListener.onResult(item));
            itemView.setOnLongClickListener(v -> {
                // Returning true consumes the long press, so no click follows it.
                longClickListener.onResult(item);
                return true;
            });
        }
    }
}
