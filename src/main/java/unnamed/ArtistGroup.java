/*
 * Represents one artist in the music library. It holds the artist's albums keyed by lower-cased
 * album name and merges the media lists of a playlist response into them. loadFromResponse reads
 * each media list, finds or creates the matching album, passes the album its tracks, then re-sorts
 * the albums and marks the node dirty. getSongs flattens every album's tracks into one list.
 * compareTo orders artists by name, ignoring case.
 */
package unnamed;

import android.content.res.Resources;

import com.brirotix.essence.MusicArtistDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Artist node whose albums are keyed by lower-cased album name; its key, name and complete flag
 * round-trip through MusicArtistDb via prepareValue and the db constructor.
 */
public class ArtistGroup extends KeyedNodeState<String, MusicArtistDb> implements PlaylistSource, Comparable<ArtistGroup> {
    public final KeyedItemList<String, ArtistAlbum> albums;
    public final String displayName;
    public final String key;
    public boolean complete;
    public boolean enabled;
    public boolean loading;
    public boolean loaded;

    /**
     * complete stays false here until a response or a database record sets it; loading and loaded
     * also start false.
     */
    public ArtistGroup(String key, String displayName) {
        albums = new KeyedItemList<>(this);
        loading = false;
        loaded = false;
        enabled = true;

        this.key = key;
        this.displayName = displayName;
    }

    /**
     * Locale.US makes the key the same on every device whatever its language, e.g. "ABBA" becomes
     * "abba".
     */
    public static String toLowerKey(String name) {
        return name.toLowerCase(Locale.US);
    }

    public ArrayList<ArtistAlbum> getAlbums() {
        return albums.getItems();
    }

    public String getLabel(Resources resources) {
        return MusicTrack.localizeArtist(resources, displayName);
    }

    @Override
    public String key() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * A name matches when it equals displayName exactly or when its lower-cased form equals key,
     * so with key "queen" both "QUEEN" and "queen" match.
     */
    public boolean matchesName(String name) {
        return displayName.equals(name) || key.equals(toLowerKey(name));
    }

    /**
     * clearExisting drops the current albums first, otherwise lists are merged into them. In a
     * partial response every non-empty list is taken. In a full response only lists whose
     * lower-cased description equals key are taken, and empty ones are kept.
     */
    public void loadFromResponse(PlaylistCollection response, boolean clearExisting, boolean isPartial, MusicLibraryCache cache) {
        ArtistAlbum album;
        if (clearExisting) {
            albums.clear();
        }

        // loadFromResponse only ever sets complete, never clears it; loaded is reset to false on
        // every call.
        loaded = false;
        complete = complete || isPartial;
        for (MediaCollection result : Utilities.emptyIfNull(response.mediaLists)) {
            // Partial responses accept every list; full responses only lists of this artist
            String resultKey = toLowerKey(NullSafeStrings.normalize(result.description));
            if (key.equals(resultKey) || isPartial) {
                // A list with null mediaItems counts as having zero tracks.
                int trackCount = result.mediaItems != null ? result.mediaItems.size() : 0;
                if (!isPartial || trackCount != 0) {
                    String albumName = NullSafeStrings.normalize(result.label);
                    String albumKey = toLowerKey(albumName);
                    album = albums.findByKey(albumKey);
                    if (album == null) {
                        album = new ArtistAlbum(this, albumKey, albumName);
                    }

                    // Example: in a partial response, an album that is already in albums gets
                    // false and a new album gets true; in a full response this is always false.
                    boolean shouldMergeTracks = isPartial && !albums.contains(album);
                    album.fullLoad = !isPartial;
                    album.loadTracks(result, shouldMergeTracks, isPartial, cache);
                    albums.add(album);
                }
            }
        }

        Collections.sort(albums.getItems());
        markDirty();
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public MusicArtistDb prepareValue(MusicArtistDb db) {
        if (db == null) {
            db = new MusicArtistDb();
        }

        db.setKey(key);
        db.setName(displayName);
        db.setComplete(complete);
        return db;
    }

    @Override
    public boolean isFullyLoaded() {
        return complete && loaded;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // An artist whose album list is not yet complete never reports empty, even with zero
        // albums.
        return complete && albums.getSize() == 0;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /** A failed artist request only clears loading (MusicLibraryModel.onArtistFailed). */
    @Override
    public boolean hasFailed() {
        return false;
    }

    /** An artist lists the albums the library holds; tracks are not added to it by hand. */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    // "Various artists" always sorts before every other artist
    @Override
    public int compareTo(ArtistGroup other) {
        boolean isVariousArtists = displayName.equalsIgnoreCase("various artists");
        boolean otherIsVariousArtists = other.displayName.equalsIgnoreCase("various artists");
        // Example: "Various Artists" vs "ABBA" gives -1, two "various artists" names give 0, and
        // "abba" vs "Beatles" falls through to compareToIgnoreCase.
        return (isVariousArtists || otherIsVariousArtists) ? (isVariousArtists == otherIsVariousArtists ? 0 : (isVariousArtists ? -1 : 1)) : displayName.compareToIgnoreCase(other.displayName);
    }

    /**
     * Songs come in album order, then in each album's item order.
     */
    public List<MusicTrack> getSongs() {
        ArrayList<MusicTrack> songs = new ArrayList<>();
        for (ArtistAlbum album : albums.getItems()) {
            for (AlbumListItem item : album.getItems()) {
                songs.add(item.getItem());
            }
        }

        return songs;
    }

    /**
     * A new album made here is registered through registerWeak rather than add, the method
     * loadFromResponse uses.
     */
    public ArtistAlbum getOrCreateAlbum(String albumName) {
        String albumKey = toLowerKey(albumName);
        ArtistAlbum album = albums.findByKey(albumKey);
        if (album == null) {
            album = new ArtistAlbum(this, albumKey, albumName);
            albums.registerWeak(album);
        }

        return album;
    }

    /**
     * Rebuilds the artist from a stored record with an empty album list; loading and loaded start
     * false whatever the record holds.
     */
    public ArtistGroup(MusicArtistDb db) {
        super(db);
        albums = new KeyedItemList<>(this);
        loading = false;
        loaded = false;
        enabled = true;

        key = db.getKey();
        displayName = db.getName();
        complete = db.isComplete();
    }
}
