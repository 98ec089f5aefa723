package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of media item cells. The cells share one decorator builder, and a click on a cell
 * reports the item's id to the callback. Subclasses make the cells.
 */
public abstract class MediaItemRowAdapter extends RecyclerView.Adapter<MediaItemRowAdapter.ViewHolder> {

    public final SharedState.Builder sharedState;
    public final ResultCallback<Long> callback;
    public List<MediaItem5> items = new ArrayList<>();

    public MediaItemRowAdapter(Context context, ResultCallback<Long> callback) {
        this.callback = callback;
        sharedState = new SharedState.Builder(context);
        sharedState.setOnClickListener(event -> callback.onResult(event.item.getId()));
        sharedState.setDecorations(new PlaceholderRenderer(sharedState), new ImageFitRenderer(sharedState, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mediaItemView.setMediaItemInfo(items.get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final MediaItemView mediaItemView;

        public ViewHolder(MediaItemView mediaItemView) {
            super(mediaItemView);
            this.mediaItemView = mediaItemView;
        }
    }
}
