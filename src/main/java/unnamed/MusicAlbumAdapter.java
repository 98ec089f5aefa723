/*
 * Binds artist albums into list rows built from the music_album layout. findHeader looks up a
 * row's views once and attaches the shared click listener, and onBindItem then fills those views
 * for each album. Selection is asked of the listener on every bind. A selected row is activated
 * and shows the chevron and the alternate name view, while an unselected row shows only the plain
 * name. A click finds the row's album through getData and hands it to the listener.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

public class MusicAlbumAdapter extends ListItemAdapter<MusicAlbumAdapter.AlbumViewHolder, ArtistAlbum> {
    public final AlbumActionListener listener;
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getData resolves the album bound to the clicked view, so this one listener serves
            // every row.
            listener.onAlbumClick(getData(v));
        }
    };

    public MusicAlbumAdapter(AlbumActionListener listener) {
        super(R.layout.music_album);
        this.listener = listener;
    }

    @Override
    public void onBindItem(View v, AlbumViewHolder viewHolder, ArtistAlbum album) {
        // INVISIBLE, not GONE, so the last row hides its separator but keeps the separator's
        // space.
        viewHolder.separatorView.setVisibility(album.isLast()? View.INVISIBLE: View.VISIBLE);

        // The name goes into both text views, so selection only switches visibility and never
        // rewrites text.
        String albumName = MusicTrack.localizeAlbum(v.getResources(), album.getName());
        viewHolder.nameView.setText(albumName);
        viewHolder.selectedNameView.setText(albumName);

        AlbumCoverImage cover = new AlbumCoverImage(
                album.getCoverId(),
                album.getArtistId(),
                album.getName());
        viewHolder.thumbnail.setItem(
                cover,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        boolean selected = listener.isAlbumSelected(album);
        v.setActivated(selected);
        // Exactly one of the two name views is VISIBLE in either selection state.
        viewHolder.chevronView.setVisibility(selected? View.VISIBLE: View.GONE);
        viewHolder.nameView.setVisibility(selected? View.GONE: View.VISIBLE);
        viewHolder.selectedNameView.setVisibility(selected? View.VISIBLE: View.GONE);
    }

    @Override
    public AlbumViewHolder findHeader(View v) {
        AlbumViewHolder vh = new AlbumViewHolder();
        vh.thumbnail = (ICThumbnailView) v.findViewById(R.id.music_album_cover);
        vh.nameView = (TextView) v.findViewById(R.id.music_album_name);
        vh.selectedNameView = (TextView) v.findViewById(R.id.music_album_name_selected);
        vh.chevronView = v.findViewById(R.id.music_album_chevron);
        vh.separatorView = v.findViewById(R.id.music_album_separator);
        // The click listener is attached once, when the views are looked up, and not on every
        // bind.
        v.setOnClickListener(clickListener);
        return vh;
    }
    
    public static class AlbumViewHolder {
        public ICThumbnailView thumbnail;
        public TextView nameView;
        public TextView selectedNameView;
        public View chevronView;
        public View separatorView;
    }

    public interface AlbumActionListener {
        void onAlbumClick(ArtistAlbum album);
        boolean isAlbumSelected(ArtistAlbum album);
    }
}
