/*
 * Process-wide in-memory map of music tracks by file id, seeded from the database when first
 * requested and then filled from album, single-artist and playlist responses delivered through
 * notifyEvent. Every server item either updates the matching track or creates one, and each item
 * marks the registry mutated. Signing in with a new account empties the map.
 */
package unnamed;

import android.content.Context;

import com.brirotix.essence.DaoSession;
import com.brirotix.essence.MusicTrackDb;

import java.util.HashMap;

public final class MusicLibraryCache extends ListenerRegistry {

    public static MusicLibraryCache instance;

    public static MusicLibraryCache getInstance(final Context context) {
        if (instance == null) {
            // Construction and loading run with no current EventDispatcher; the caller's
            // dispatcher is put back once loading returns.
            EventDispatcher prevCurrent = EventDispatcher.swapCurrent(null);
            (instance = new MusicLibraryCache())
                    .loadFromDatabase(context.getApplicationContext());
            EventDispatcher.swapCurrent(prevCurrent);
        }
        return instance;
    }

    /**
     * Keyed by file id; getTrack gives null for any id not held.
     */
    public final HashMap<Long, MusicTrack> tracksById = new HashMap<>();
    public EventOwner eventBus;

    @Override
    public void notifyEvent(AppAction action, Object data) {
        // Each payload is a ServerTimedResult whose body is cast to the holder for that action;
        // album and single-artist responses share a path, and other actions are ignored.
        switch (action) {
            case ReceiveRawAlbums:
                handleAlbums((MediaGroupingHolder) ((ServerTimedResult) data).body);
                break;
            case ReceiveRawSingleArtist:
                handleAlbums((MediaGroupingHolder) ((ServerTimedResult) data).body);
                break;
            case ReceiveRawPlaylists:
                handlePlaylists((PlaylistHolder) ((ServerTimedResult) data).body);
                break;
            case ReceiveRawSinglePlaylist:
                handlePlaylist((SinglePlaylistHolder) ((ServerTimedResult) data).body);
                break;
            case LogInWithNewAccount:
                // truncate cache on sign-in
                tracksById.clear();
                // Emptying the map is marked as a mutation, just as an added item is.
                markMutated();
                break;
        }
    }

    public MusicTrack getTrack(long fileId) {
        return tracksById.get(fileId);
    }

    public void loadFromDatabase(Context context) {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        eventBus = EventOwner.getInstance(context);
        eventBus.register(this);
        DaoSession daoSession = manager.getSession();
        for (MusicTrackDb source : daoSession.getMusicTrackDao().loadAll()) {
            // convert to in-memory model
            MusicTrack track = new MusicTrack(source);
            // When two rows share a track id the first one loaded stays: e.g. rows A then B for id
            // 7, put returns A, B is deleted from the database and A is put back.
            MusicTrack prev = tracksById.put(track.trackId, track);
            if (prev != null) {
                // there's already one of these, clean up
                daoSession.getMusicTrackDao().delete(source);
                tracksById.put(track.trackId, prev);
            }
        }
    }

    public final void addGroupings(PlaylistCollection playlists) {
        if (playlists == null) {
            return;
        }
        // A null list of collections is treated as empty; null collections inside it are skipped
        // by addGroup.
        Iterable<MediaCollection> lists = Utilities.emptyIfNull(playlists.mediaLists);
        for (MediaCollection list : lists) {
            addGroup(list);
        }
    }

    public final void addItem(RemoteMediaItem item) {
        if (item == null) {
            return;
        }
        long fileId = item.fileId;
        MusicTrack track = this.tracksById.get(fileId);
        // An existing track is updated in place; otherwise a new one is created and stored before
        // populate runs.
        if (track == null) {
            // no entry create it
            track = new MusicTrack(fileId);
            tracksById.put(fileId, track);
        }
        track.populate(item);
        // Marked once per item, so a group of 20 items records 20 mutations.
        markMutated();
    }

    public final void addGroup(MediaCollection grouping) {
        if (grouping == null) {
            return;
        }
        Iterable<RemoteMediaItem> items = Utilities.emptyIfNull(grouping.mediaItems);
        for (RemoteMediaItem item : items) {
            addItem(item);
        }
    }

    public final void handleAlbums(MediaGroupingHolder albums) {
        if (albums != null) {
            addGroupings(albums.MediaGrouping);
        }
    }

    public final void handlePlaylists(PlaylistHolder playlists) {
        if (playlists != null) {
            addGroupings(playlists.playlists);
        }
    }

    public final void handlePlaylist(SinglePlaylistHolder playlist) {
        if (playlist != null) {
            addGroup(playlist.playlist);
        }
    }
}
