/*
 * Describes a square album cover image that is cacheable and stored internally. load looks up the
 * artist in the music library model, takes the album by name, and fills a source descriptor with
 * the album's medium and large cover URLs, which becomes the holder.
 */
package unnamed;

import android.content.Context;

public class AlbumCoverImage extends AspectRatioSelector {
    public final String artistKey;
    public final String albumName;

    public AlbumCoverImage(String coverKey, String artistKey, String albumName) {
        this.artistKey = artistKey;
        this.albumName = albumName;
        this.cacheKey = new SimpleCacheKey("album-cover-", coverKey);
    }

    @Override
    public StorageLocation getType() {
        return StorageLocation.INTERNAL;
    }

    @Override
    public void load(Context context) {
        MusicLibraryModel model = MusicLibraryModel.getInstance(context);
        ArtistGroup artist = model.getArtist(artistKey);
        // getOrCreateAlbum makes a new album when no album matches the lower-cased name, so load
        // still gets an album object, and the URLs it reports, for a name the artist does not list
        // yet.
        ArtistAlbum album = artist.getOrCreateAlbum(albumName);
        SourceDescriptor urls = new SourceDescriptor();
        urls.getUrlMap().put(ImageSize.MEDIUM, album.getMediumCoverUrl());
        urls.getUrlMap().put(ImageSize.LARGE, album.getLargeCoverUrl());
        holder = urls;
    }

    @Override
    public String getPrefix() {
        return "album-cover-";
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public float getAspectRatio() {
        return 1.0F;
    }
}
