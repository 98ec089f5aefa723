/*
 * Supplies fixed settings for this import source: an empty FlickrAlbumsData as the default config,
 * plus resource ids for the title, placeholder title and text, albums list title, background and
 * logo.
 */
package unnamed;

import com.brirotix.R;

public class FlickrImportInfo implements ImportModel, AlbumProvider<FlickrAlbumsData, FlickrAlbum> {

	@Override
	public FlickrAlbumsData getDefaultConfig() {
		return FlickrAlbumsData.empty();
	}

	@Override
	public int getBackgroundRes() {
		return R.drawable.google_album_cover_background;
	}

	@Override
	public int getTitleRes() {
		return R.string.import_from_flickr_title;
	}
	
	@Override
	public int getPlaceholderTitleRes() {
		return R.string.flickr_placeholder_title;
	}
	
	@Override
	public int getPlaceholderTextRes() {
		return R.string.flickr_placeholder_text;
	}
	
	@Override
	public int getAlbumsListTitleRes() {
		return R.string.import_from_flickr_albums_list_title;
	}

	@Override
	public int getLogoRes() {
		return R.drawable.i_32_logos_flickr;
	}
}
