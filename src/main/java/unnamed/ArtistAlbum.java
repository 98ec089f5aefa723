package unnamed;

import com.brirotix.essence.MusicAlbumDb;

import java.util.ArrayList;

/**
 * One album of an artist, keyed by its lower-cased name, with its tracks in album order. Its key
 * and name round-trip through MusicAlbumDb.
 */
public class ArtistAlbum extends KeyedNodeState<String, MusicAlbumDb> implements Comparable<ArtistAlbum> {

    public final ArtistGroup parent;
    public final String key;
    public final String name;
    public final KeyedItemList<Long, AlbumListItem> tracks = new KeyedItemList<>(this);
    /**
     * True when the last load came from the whole library's album list, which carries no tracks,
     * rather than from the artist's own lists.
     */
    public boolean fullLoad;
    /** The cloud's list the tracks were last loaded from; null before any load. */
    public MediaCollection catalog;

    public ArtistAlbum(ArtistGroup parent, String key, String name) {
        this.parent = parent;
        this.key = key;
        this.name = name;
    }

    public ArtistAlbum(ArtistGroup parent, MusicAlbumDb db) {
        super(db);
        this.parent = parent;
        this.key = db.getKey();
        this.name = db.getName();
    }

    @Override
    public String key() {
        return key;
    }

    public String getName() {
        return name;
    }

    public ArrayList<AlbumListItem> getItems() {
        return tracks.getItems();
    }

    public MediaCollection getCatalog() {
        return catalog;
    }

    public String getArtistId() {
        return parent.key;
    }

    public ArtistGroup getArtist() {
        return parent;
    }

    /**
     * True for an exact name match or for a name whose lower-cased form equals the key, as
     * ArtistGroup.matchesName.
     */
    public boolean hasName(String name) {
        return this.name.equals(name) || key.equals(ArtistGroup.toLowerKey(name));
    }

    public boolean isEmpty() {
        return tracks.getSize() == 0;
    }

    /**
     * An album known only from the library's album list, or holding no tracks yet, waits for its
     * artist's lists to be loaded.
     */
    public boolean isStale() {
        return fullLoad || isEmpty();
    }

    /** Whether this is the last of its artist's albums. */
    public boolean isLast() {
        ArrayList<ArtistAlbum> albums = parent.getAlbums();
        return !albums.isEmpty() && albums.get(albums.size() - 1) == this;
    }

    /** Names the album's cover in the image cache: its artist's key and its own. */
    public String getCoverId() {
        return parent.key + "/" + key;
    }

    public String getMediumCoverUrl() {
        return catalog != null && catalog.coverImages != null ? catalog.coverImages.medium : null;
    }

    public String getLargeCoverUrl() {
        return catalog != null && catalog.coverImages != null ? catalog.coverImages.large : null;
    }

    /**
     * Loads the tracks of the cloud's list. Without merge they replace the loaded ones; a track
     * already in the album is kept and not added twice.
     */
    public void loadTracks(MediaCollection list, boolean merge, boolean partial, MusicLibraryCache cache) {
        catalog = list;
        if (!merge) {
            tracks.clear();
        }
        for (RemoteMediaItem item : Utilities.emptyIfNull(list.mediaItems)) {
            cache.addItem(item);
            if (tracks.findByKey(item.fileId) == null) {
                tracks.add(new AlbumListItem(this, cache.getTrack(item.fileId)));
            }
        }
        markDirty();
    }

    /** Albums sort by name, ignoring case. */
    @Override
    public int compareTo(ArtistAlbum other) {
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public MusicAlbumDb prepareValue(MusicAlbumDb db) {
        if (db == null) {
            db = new MusicAlbumDb();
        }
        db.setKey(key);
        db.setName(name);
        db.setArtistKey(parent.key);
        return db;
    }
}
