/*
 * Builds each album row with one click handler at inflation, and on each bind fills the title, the
 * count, the cover and the select button's activated state from the fragment. A click reads the
 * album bound to the row and hands it to the fragment, which holds the selection.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * One Facebook album row of the import list: its cover, name and count, and whether the fragment
 * holds it selected. A tap toggles the album in the fragment.
 */
public class AlbumRowAdapter extends ListItemAdapter<View, AlbumInfo> {

    public final Context context;
    public final FacebookAlbumListFragment fragment;

    public AlbumRowAdapter(Context context, FacebookAlbumListFragment fragment) {
        super(R.layout.third_party_import_album);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView listView) {
        View view = super.inflateItem(inflater, listView);
        // One listener per inflated row; the album is read from the view at click time, so a
        // reused row needs no new listener.
        view.setOnClickListener(this::onRowClick);
        return view;
    }

    @Override
    public View findHeader(View itemView) {
        // The row view itself is the holder, so onBindItem looks each child up by id on every
        // bind.
        return itemView;
    }

    @Override
    public void onBindItem(View itemView, View row, AlbumInfo album) {
        ((TextView) row.findViewById(R.id.third_party_album_title)).setText(album.name);
        // The videos album counts videos, every other album photos.
        ((TextView) row.findViewById(R.id.third_party_album_summary)).setText(
                context.getResources().getQuantityString(
                        album.video ? R.plurals.videos_count : R.plurals.photos_count,
                        album.count, album.count));
        if (album.cover_photo != null) {
            ((MediaItemView) row.findViewById(R.id.third_party_album_cover))
                    .setICItemInfo(new UrlSource(album.cover_photo.source));
        }
        // The selected state is read from the fragment on every bind and not stored in the row.
        row.findViewById(R.id.third_party_album_select_button).setActivated(fragment.isSelected(album.id));
    }

    public final void onRowClick(View view) {
        AlbumInfo album = getData(view);
        // A null album ends the click without calling the fragment.
        if (album != null) {
            fragment.onItemClick(album);
        }
    }
}
