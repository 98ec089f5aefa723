/*
 * Binds an artist group to a list row: it shows the group's label, uses the first album as cover
 * art, and asks the listener whether to give the row its normal or its selected look. findHeader
 * builds the holder for a row view and attaches the row and shuffle click handlers. Those handlers
 * pass the clicked view and the listener's play or shuffle callback to consumeData.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

public class MusicArtistBinder extends ListItemAdapter<MusicArtistBinder.MusicArtistHolder, ArtistGroup> {
    public final MusicArtistListener listener;

    public MusicArtistBinder(MusicArtistListener listener) {
        super(R.layout.music_artist);
        this.listener = listener;
    }

    // Overrides

    @Override
    public void onBindItem(
            View view,
            MusicArtistHolder holder,
            ArtistGroup item) {
        // Both text views hold the name; the selection step below only chooses which one is
        // visible.
        String name = item.getLabel(view.getResources());

        holder.name.setText(name);
        holder.nameSelected.setText(name);

        ArtistAlbum cover = null;
        if (item.getAlbums().size() > 0) {
            cover = item.getAlbums().get(0);
        }
        // Both branches set the cover, so a view bound again never keeps art from an earlier item;
        // a group with no albums passes a null item.
        if (cover == null) {
            holder.cover.setItem(null, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } else {
            AlbumCoverImage data = new AlbumCoverImage(
                    cover.key,
                    cover.getArtistId(),
                    cover.getName());
            holder.cover.setItem(data, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        // Selection is read again on every bind: selected rows are activated and show the chevron
        // and selected name, unselected rows show shuffle and the plain name, so exactly one of
        // each pair is visible.
        boolean selected = listener.isSelected(item);
        view.setActivated(selected);
        holder.chevron.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.shuffle.setVisibility(selected ? View.GONE : View.VISIBLE);
        holder.name.setVisibility(selected ? View.GONE : View.VISIBLE);
        holder.nameSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public MusicArtistHolder findHeader(View view) {
        MusicArtistHolder holder = new MusicArtistHolder();

        holder.cover = (ICThumbnailView) view.findViewById(R.id.music_artist_cover);
        holder.name = (TextView) view.findViewById(R.id.music_artist_name);
        holder.nameSelected = (TextView) view.findViewById(R.id.music_artist_name_selected);
        holder.chevron = view.findViewById(R.id.music_artist_chevron);
        holder.shuffle = view.findViewById(R.id.music_artist_shuffle);

        // The two handlers are single instances shared by every row built here; they learn which
        // row was clicked only from the view passed to onClick.
        view.setOnClickListener(mRowClickListener);
        holder.shuffle.setOnClickListener(mShuffleClickListener);

        return holder;
    }

    // Holder

    public static class MusicArtistHolder {
        public ICThumbnailView cover;
        public TextView name;
        public TextView nameSelected;
        public View chevron;
        public View shuffle;
    }

    // Listener

    public final View.OnClickListener mRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            consumeData(view, listener::onPlay);
        }
    };

    public final View.OnClickListener mShuffleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            consumeData(view, listener::onShuffle);
        }
    };

    // Nested

    public interface MusicArtistListener {
        boolean isSelected(ArtistGroup artistGroup);

        void onPlay(ArtistGroup artistGroup);
        void onShuffle(ArtistGroup artistGroup);
    }
}
