package unnamed;

import com.brirotix.essence.MusicArtistRootDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The music library of the signed-in account: its artists, keyed by lower-cased name, whether the
 * album list is loading or has been loaded since the state was made, and whether the account's
 * session has been activated. Its root row is MusicArtistRootDb.
 */
public final class MusicLibraryState extends ResourceHolder<MusicArtistRootDb> {

    public final KeyedItemList<String, ArtistGroup> artists = new KeyedItemList<>(this);
    public boolean loading;
    public boolean loaded;
    /** Set once the app starts or signs in again with this state's account. */
    public boolean activated;

    public MusicLibraryState() {
    }

    /** The state restored from its stored root row; its artists are restored after it. */
    public MusicLibraryState(MusicArtistRootDb db) {
        super(db);
    }

    /**
     * Takes in the album list: each list's description names its artist, whose albums are loaded
     * from the lists of that artist. clearExisting first drops the artists the state holds.
     */
    public void loadFromResponse(MediaGroupingHolder response, boolean clearExisting, boolean isPartial, MusicLibraryCache cache) {
        if (clearExisting) {
            artists.clear();
        }
        PlaylistCollection grouping = response != null ? response.MediaGrouping : null;
        Map<String, PlaylistCollection> listsByArtist = new LinkedHashMap<>();
        Map<String, String> namesByArtist = new LinkedHashMap<>();
        if (grouping != null) {
            for (MediaCollection list : Utilities.emptyIfNull(grouping.mediaLists)) {
                String name = NullSafeStrings.normalize(list.description);
                String key = ArtistGroup.toLowerKey(name);
                PlaylistCollection lists = listsByArtist.get(key);
                if (lists == null) {
                    lists = new PlaylistCollection();
                    lists.mediaLists = new ArrayList<>();
                    listsByArtist.put(key, lists);
                    namesByArtist.put(key, name);
                }
                lists.mediaLists.add(list);
            }
        }
        for (Map.Entry<String, PlaylistCollection> entry : listsByArtist.entrySet()) {
            ArtistGroup artist = artists.findByKey(entry.getKey());
            if (artist == null) {
                artist = new ArtistGroup(entry.getKey(), namesByArtist.get(entry.getKey()));
            }
            artist.loadFromResponse(entry.getValue(), false, isPartial, cache);
            artists.add(artist);
        }
        Collections.sort(artists.getItems());
        loaded = true;
        markDirty();
    }

    public List<ArtistGroup> getArtists() {
        return artists.getItems();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** True once a loaded library turned out to hold no artist. */
    public boolean isEmpty() {
        return loaded && artists.getSize() == 0;
    }

    /** True while the album list has not been loaded since the state was made or restored. */
    public boolean isStale() {
        return !loaded;
    }

    @Override
    public MusicArtistRootDb prepareValue(MusicArtistRootDb db) {
        return db != null ? db : new MusicArtistRootDb();
    }
}
