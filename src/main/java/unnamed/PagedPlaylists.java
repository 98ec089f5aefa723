/*
 * Holds playlists read page by page from PlaylistHolder pages, keyed by collection id in a
 * KeyedItemList, with the flags that the PlaylistSource methods report. loadPlaylists merges each
 * page into the list, and trimToLimit cuts the list back. The loaded and reachedEnd flags go into
 * a MusicPlaylistRootDb through prepareValue and come back through the rootDb constructor. The
 * loading and failed fields are only read here.
 */
package unnamed;

import com.brirotix.essence.MusicPlaylistRootDb;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PagedPlaylists extends ResourceHolder<MusicPlaylistRootDb> implements PlaylistSource
{
    public PagedPlaylists()
    {
        super();
    }

    // Keeps only the first 30 playlists once loaded.
    public void trimToLimit() {
        if (loaded && playlistMap.getSize() > 30) {
            playlistMap.removeRange(30, playlistMap.getSize());
            // The dropped tail means the last page is no longer held, so isComplete and
            // isFullyLoaded return false again.
            reachedEnd = false;
            markDirty();
        }
    }

    /**
     * Orders playlists by their titles' compareTo; a null title throws.
     */
    public static Comparator<? super Playlist> titleComparator = new Comparator<Playlist>() {
        @Override
        public int compare(Playlist p1, Playlist p2) {
            return p1.getTitle().compareTo(p2.getTitle());
        }
    };

    @Override
    public boolean isLoaded()
    {
        return loaded;
    }

    @Override
    public boolean hasFailed()
    {
        return failed;
    }

    public final KeyedItemList<Long, Playlist> playlistMap = new KeyedItemList<>(this);
    public boolean loaded = false;
    public boolean reachedEnd = false;

    public boolean loading = false;
    public boolean failed = false;

    public ArrayList<Playlist> getPlaylists() {
        return playlistMap.getItems();
    }

    @Override
    public boolean isEmpty() {
        // False before any load, even when no items are held.
        return loaded && playlistMap.getSize() == 0;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public boolean isFullyLoaded() {
        return loaded && reachedEnd;
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    /** Complete once the last page of playlists has been read. */
    @Override
    public boolean isComplete()
    {
        return reachedEnd;
    }

    /** The playlists are the real list, never a stand-in for one. */
    @Override
    public boolean isPlaceholder()
    {
        return false;
    }

    public void loadPlaylists(
            PlaylistHolder holder,
            boolean reset,
            boolean loadTracks,
            int loadLimit,
            MusicLibraryCache cache
    )
    {
        // Without reset, each page is merged into the playlists already held.
        if (reset)
            playlistMap.clear();

        PlaylistCollection pHolder = holder != null ? holder.playlists : null;
        // A null holder or null collection gives an empty page, which still marks the list loaded
        // and, for a positive loadLimit, at its end.
        List<MediaCollection> pList = Utilities.emptyIfNull(pHolder != null ? pHolder.mediaLists : null);
        loaded = true;
        // A short page is the last: with loadLimit 30, a page of 12 items sets reachedEnd, while a
        // page of 30 leaves it false.
        reachedEnd = pList.size() < loadLimit;

        for (MediaCollection mediaList : pList) {
            final long id = mediaList.collectionId;
            // A playlist already held under the same id is updated in place rather than rebuilt.
            Playlist playlist = playlistMap.findByKey(id);
            if (playlist == null)
                playlist = new Playlist(id);
            playlist.update(mediaList, false, loadTracks, cache);

            playlistMap.add(playlist);
        }
        markDirty();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean enabled = true;

    public PagedPlaylists(MusicPlaylistRootDb rootDb)
    {
        super(rootDb);
        // Restores the two flags that prepareValue writes.
        loaded = rootDb.getLoaded();
        reachedEnd = rootDb.getReachedEnd();
    }

    @Override
    public MusicPlaylistRootDb prepareValue(MusicPlaylistRootDb v) {
        if (v == null)
            v = new MusicPlaylistRootDb();
        v.setLoaded(loaded);
        v.setReachedEnd(reachedEnd);
        return v;
    }
}
