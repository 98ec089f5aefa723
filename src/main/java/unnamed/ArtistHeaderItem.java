/*
 * Binds an album to the large header layout. findHeader looks up the header's views once and wires
 * the shuffle button, and onBindItem fills them in for each album bound.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

/**
 * The large header of an album's screen: its cover, name and number of tracks, and a shuffle
 * button that plays the album in random order.
 */
public class ArtistHeaderItem extends ListItemAdapter<ArtistHeaderItem.ViewHolder, ArtistAlbum> {

    public interface Listener {
        void onShuffleClicked(ArtistAlbum album);
    }

    public final Listener listener;

    public ArtistHeaderItem(Listener listener) {
        super(R.layout.music_album_large);
        this.listener = listener;
    }

    @Override
    public ViewHolder findHeader(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cover = (ICThumbnailView) view.findViewById(R.id.music_album_large_cover);
        viewHolder.name = (TextView) view.findViewById(R.id.music_album_large_name);
        viewHolder.description = (TextView) view.findViewById(R.id.music_album_large_description);
        viewHolder.shuffleButton = view.findViewById(R.id.music_album_large_shuffle);
        // The click goes through consumeData with the header's view, so it uses no album kept in
        // the holder.
        viewHolder.shuffleButton.setOnClickListener(v -> consumeData(view, listener::onShuffleClicked));
        return viewHolder;
    }

    @Override
    public void onBindItem(View view, ViewHolder header, ArtistAlbum album) {
        header.name.setText(album.getName());
        // Counts only the tracks loaded so far, so an album not yet loaded shows 0.
        int tracksCount = album.getItems().size();
        // The count is passed twice: once to choose the plural form and once as the number in the
        // text, so 1 gives the singular form.
        header.description.setText(view.getResources().getQuantityString(R.plurals.tracks_count, tracksCount, tracksCount));
        header.cover.setItem(new AlbumCoverImage(album.key, album.getArtistId(), album.getName()), Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public static class ViewHolder {
        public ICThumbnailView cover;
        public TextView name;
        public TextView description;
        public View shuffleButton;
    }
}
