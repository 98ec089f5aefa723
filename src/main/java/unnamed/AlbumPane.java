package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

/**
 * The pane of one album in an artist's list: its cover, name and number of tracks, and a shuffle
 * button that plays it. A tap on the pane opens the album.
 */
public class AlbumPane extends ListItemAdapter<AlbumPane.ViewHolder, ArtistAlbum> {

    public interface AlbumListener {
        void openAlbum(ArtistAlbum album);

        void playAlbum(ArtistAlbum album);
    }

    public final AlbumListener listener;

    public AlbumPane(AlbumListener listener) {
        super(R.layout.music_album_pane);
        this.listener = listener;
    }

    @Override
    public ViewHolder findHeader(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cover = (ICThumbnailView) view.findViewById(R.id.music_album_pane_cover);
        viewHolder.title = (TextView) view.findViewById(R.id.music_album_pane_title);
        viewHolder.description = (TextView) view.findViewById(R.id.music_album_pane_description);
        viewHolder.shuffleButton = view.findViewById(R.id.music_album_pane_shuffle);
        // One listener per view; the album comes from the clicked view, not a captured item.
        view.setOnClickListener(v -> consumeData(v, listener::openAlbum));
        viewHolder.shuffleButton.setOnClickListener(v -> consumeData(view, listener::playAlbum));
        return viewHolder;
    }

    @Override
    public void onBindItem(View view, ViewHolder header, ArtistAlbum album) {
        header.title.setText(album.getName());
        int tracksCount = album.getItems().size();
        header.description.setText(view.getResources().getQuantityString(R.plurals.tracks_count, tracksCount, tracksCount));
        header.cover.setItem(new AlbumCoverImage(album.key, album.getArtistId(), album.getName()), Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public static class ViewHolder {
        public ICThumbnailView cover;
        public TextView title;
        public TextView description;
        public View shuffleButton;
    }
}
