/*
 * Binds MediaContainer items into the item_source list rows: a name, a photo/video count line and
 * a thumbnail taken from the container's media item. filterFlags decides which media types are
 * counted. Bit 1 stands for photos and bit 2 for videos, and a type that is filtered out is shown
 * as zero. Tapping a row passes its bound data to the picker fragment's onItemSelected.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

public final class PhotoSourceAdapter extends ListItemAdapter<PhotoSourceAdapter.ViewHolder, MediaContainer> {
    public final FilePickerListFragment listener;
    public final int filterFlags;

    public PhotoSourceAdapter(FilePickerListFragment listener, int flags) {
        super(R.layout.item_source);
        this.listener = listener;
        this.filterFlags = flags;
    }

    /**
     * Counts of filtered-out types are forced to 0 before formatting. For example, with flags 1, 4
     * photos and 3 videos give just the photos string. With flags 3 the same counts give both
     * strings joined through R.string.split. When both counts are 0, the "none" string is used.
     */
    public final String buildCountText(Resources res, MediaContainer item) {
        int photoCount = hasPhotos() ? item.getPhotoCount() : 0;
        int videoCount = hasVideos() ? item.getVideoCount() : 0;

        String photos = res.getQuantityString(R.plurals.photos_count, photoCount, new Object[]{Integer.valueOf(photoCount)});
        String videos = res.getQuantityString(R.plurals.videos_count, videoCount, new Object[]{Integer.valueOf(videoCount)});

        if (photoCount > 0 && videoCount > 0) {
            return res.getString(R.string.split, photos, videos);
        }
        if (photoCount > 0) {
            return photos;
        }
        if (videoCount > 0) {
            return videos;
        }
        return res.getString(R.string.media_picker_count_none);
    }

    public final boolean hasPhotos() {
        return (filterFlags & 1) != 0;
    }

    public final boolean hasVideos() {
        return (filterFlags & 2) != 0;
    }

    private void onItemClicked(View view) {
        // consumeData is expected to look up the item bound to the clicked row and hand it to
        // onItemSelected.
        consumeData(view, this.listener::onItemSelected);
    }

    /**
     * Fills the holder's views from the item. The thumbnail is set only when the container has a
     * media item with an image source, so otherwise the previous image may stay in a reused view.
     */
    @Override
    public void onItemDetached(View itemView, ViewHolder holder, MediaContainer item) {
        holder.nameView.setText(item.getName());
        holder.infoView.setText(buildCountText(itemView.getResources(), item));
        holder.thumbnail.setContentType(1);
        ImageOrigin model = getLayoutManagerHint(item);
        if (model != null) {
            holder.thumbnail.setItem(model, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    /**
     * Looks up the row's three views once, stores them in a holder and attaches the click handler
     * to the whole row.
     */
    @Override
    public ViewHolder findHeader(View itemView) {
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = itemView.findViewById(R.id.source_thumbnail);
        holder.nameView = itemView.findViewById(R.id.source_name);
        holder.infoView = itemView.findViewById(R.id.source_info);
        itemView.setOnClickListener(v -> onItemClicked(v));
        return holder;
    }

    @Override
    public ImageOrigin getLayoutManagerHint(MediaContainer item) {
        MediaItem5 source = item.getMediaItem();
        return source != null ? source.getImageSource() : null;
    }

    public static class ViewHolder {
        public ICThumbnailView thumbnail;
        public TextView nameView;
        public TextView infoView;
    }
}
