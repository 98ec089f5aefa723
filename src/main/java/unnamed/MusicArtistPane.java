/*
 * Header adapter for an artist group. findHeader looks up the cover, description and shuffle
 * button views and attaches one shared click listener. onBindItem fills those views from an
 * ArtistGroup. A shuffle click passes the group that getData returns for the clicked view to the
 * ShuffleListener.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

public class MusicArtistPane extends ListItemAdapter<MusicArtistPane.ViewHolder, ArtistGroup> {

    public final ShuffleListener listener;

    /**
     * One listener instance is shared by every header; the group comes from getData on the clicked
     * view, not from a captured value.
     */
    public final View.OnClickListener shuffleClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            listener.onShuffleClicked(getData(v));
        }
    };

    public MusicArtistPane(ShuffleListener listener) {
        super(R.layout.music_artist_pane);
        this.listener = listener;
    }

    @Override
    public ViewHolder findHeader(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cover = (ICThumbnailView) view.findViewById(R.id.music_artist_pane_cover);
        viewHolder.description = (TextView) view.findViewById(R.id.music_artist_pane_description);
        viewHolder.shuffleButton = view.findViewById(R.id.music_artist_pane_shuffle);

        viewHolder.shuffleButton.setOnClickListener(shuffleClickListener);

        return viewHolder;
    }

    @Override
    public void onBindItem (View view, ViewHolder header, ArtistGroup data) {
        // Albums are counted and every album's items are summed as tracks. Example: albums with 3
        // and 5 items give 2 albums and 8 tracks.
        int albumsCount = data.getAlbums().size();
        int tracksCount = 0;

        for (ArtistAlbum album : data.getAlbums()) {
            tracksCount += album.getItems().size();
        }

        String text;

        // Empty text when both counts are zero. Otherwise each nonzero count gets its plural
        // string, and when both exist they are joined with the split format, albums text first.
        if (tracksCount == 0 && albumsCount == 0) {
            text = "";
        } else {
            Resources resources = view.getResources();

            String tracksText = null;
            String albumsText = null;

            if (tracksCount != 0) {
                tracksText = resources.getQuantityString(R.plurals.tracks_count, tracksCount, tracksCount);
            }
            if (albumsCount != 0) {
                albumsText = resources.getQuantityString(R.plurals.albums_count, albumsCount, albumsCount);
            }

            if (tracksText != null && albumsText != null) {
                text = resources.getString(R.string.split, albumsText, tracksText);
            } else {
                text = tracksText != null ? tracksText : albumsText;
            }
        }
        header.description.setText(text);

        // The first album supplies the cover; with no albums the cover is set to a null item.
        ArtistAlbum album = data.getAlbums().size() > 0 ? data.getAlbums().get(0) : null;

        if (album == null) {
            header.cover.setItem(null, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } else {
            AlbumCoverImage coverImage = new AlbumCoverImage(album.getCoverId(),
                    album.getArtistId(), album.getName());
            header.cover.setItem(coverImage, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    public static class ViewHolder {
        public ICThumbnailView cover;
        public TextView description;
        public View shuffleButton;
    }

    public interface ShuffleListener {
        void onShuffleClicked(ArtistGroup artist);
    }
}
