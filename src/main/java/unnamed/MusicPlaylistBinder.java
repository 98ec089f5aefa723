/*
 * Binds Playlist items to rows of the music_playlist layout. findHeader builds a holder from the
 * row's views and attaches the shared click listener. onItemDetached fills in the title and
 * item-count text, then shows either the plain or the selected variants, depending on what the
 * listener reports. A row click is resolved to its Playlist and passed back to the same listener.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

public class MusicPlaylistBinder extends ListItemAdapter<MusicPlaylistBinder.PlaylistViewHolder, Playlist> {

	public final PlaylistListener listener;

	public MusicPlaylistBinder(PlaylistListener listener) {
		super(R.layout.music_playlist);
		this.listener = listener;
	}

	@Override
	public void onItemDetached(View itemView, PlaylistViewHolder holder, Playlist item) {
		holder.name.setText(item.getTitle());
		holder.nameSelected.setText(item.getTitle());

		String descriptionText;
		int numberOfItems = item.getItemCount();
		// A count of zero uses a separate string instead of the plural resource. For example, 3
		// items selects the plural form with 3 as its format argument.
		if (numberOfItems != 0) {
			Resources res = itemView.getResources();
			descriptionText = res.getQuantityString(R.plurals.music_playlist_item_description, numberOfItems, numberOfItems);
		} else {
			descriptionText = itemView.getResources().getString(R.string.music_playlist_item_description_empty);
		}
		holder.description.setText(descriptionText);
		holder.descriptionSelected.setText(descriptionText);

		// Selection is asked afresh on every bind. true shows the chevron, nameSelected and
		// descriptionSelected and hides name and description, and false does the reverse, so
		// exactly one text pair is visible.
		boolean selected = listener.isSelected(item);
		itemView.setActivated(selected);
		holder.chevron.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.name.setVisibility(selected ? View.GONE : View.VISIBLE);
		holder.nameSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.description.setVisibility(selected ? View.GONE : View.VISIBLE);
		holder.descriptionSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
	}

	@Override
	public PlaylistViewHolder findHeader(View itemView) {
		PlaylistViewHolder holder = new PlaylistViewHolder();
		holder.cover = (ICThumbnailView) itemView.findViewById(R.id.music_playlist_cover);
		holder.name = (TextView) itemView.findViewById(R.id.music_playlist_name);
		holder.nameSelected = (TextView) itemView.findViewById(R.id.music_playlist_name_selected);
		holder.description = (TextView) itemView.findViewById(R.id.music_playlist_description);
		holder.descriptionSelected = (TextView) itemView.findViewById(R.id.music_playlist_description_selected);
		holder.chevron = itemView.findViewById(R.id.music_playlist_chevron);
		// One listener instance serves every row; it finds the clicked row's Playlist through
		// getData(v).
		itemView.setOnClickListener(clickListener);
		return holder;
	}

	public final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.onPlaylistClicked(getData(v));
		}
	};

	/**
	 * Caches the row's subviews so a bind does not repeat the findViewById lookups; cover is
	 * looked up but never set in this adapter.
	 */
	public static class PlaylistViewHolder {
        public ICThumbnailView cover;
        public TextView name;
        public TextView nameSelected;
        public TextView description;
        public TextView descriptionSelected;
        public View chevron;
	}

	/**
	 * Supplies both click handling and the selection state read on each bind.
	 */
	public interface PlaylistListener {

		void onPlaylistClicked(Playlist playlist);

		boolean isSelected(Playlist playlist);

	}

}
