package unnamed;

import android.content.Context;

import com.brirotix.essence.DaoSession;
import com.brirotix.essence.MusicPlaylistDb;
import com.brirotix.essence.MusicPlaylistRootDb;

import java.util.Collections;
import java.util.List;

/**
 * Process-wide store of the user's music playlists, created lazily by getInstance and driven by
 * the AppAction events that PlaylistActions sends, as MusicLibraryModel is for the albums: the
 * playlist list is read page by page, a single playlist with its tracks on demand, and the list
 * is restored from the database at start.
 */
public final class PlaylistStore extends ListenerRegistry {

    /**
     * Playlists asked for per page; a shorter page marks the end of the list.
     */
    public static final int PAGE_SIZE = 50;

    public static PlaylistStore s_instance;

    /**
     * Holds the current playlist list.
     */
    public final ItemSlot<PagedPlaylists> collectionHolder = new ItemSlot<>();

    public MusicLibraryCache mediaStore;
    public EventOwner eventBus;

    public static PlaylistStore getInstance(Context context) {
        // Built from the application context with no current dispatcher while it registers, as
        // MusicLibraryModel is.
        if (s_instance == null) {
            final EventDispatcher previous = EventDispatcher.swapCurrent(null);
            s_instance = new PlaylistStore();
            s_instance.init(context.getApplicationContext());
            EventDispatcher.swapCurrent(previous);
        }
        return s_instance;
    }

    @Override
    public void notifyEvent(AppAction action, Object arg) {
        // Actions not listed here are ignored; MusicLibraryModel shows the connectivity error of
        // a failed request.
        switch (action) {
            case RefreshPlaylists:
                requestPlaylists(true);
                break;
            case LoadMorePlaylists:
                requestPlaylists(false);
                break;
            case ReceiveRawPlaylists:
                // mediaStore takes the tracks in before the lists are built from them.
                eventBus.attach(mediaStore);
                onPlaylistsReceived((ServerTimedResult) arg);
                break;
            case ReceiveRawPlaylistsFailed:
                onPlaylistsFailed((ServerTimedResult) arg);
                break;
            case RefreshSinglePlaylist:
                refreshPlaylist((Playlist) arg);
                break;
            case ReceiveRawSinglePlaylist:
                eventBus.attach(mediaStore);
                onPlaylistReceived((ServerTimedResult) arg);
                break;
            case LogInWithNewAccount:
                // A different account starts from an empty list.
                collectionHolder.setCurrent(new PagedPlaylists());
                markMutated();
                invalidate();
                break;
        }
    }

    @Override
    public void onState(ValueSink source) {
        collectionHolder.disposeAll(source);
    }

    public PagedPlaylists getCollection() {
        return collectionHolder.getCurrent();
    }

    /**
     * The listed playlist with this id, or null.
     */
    public Playlist getPlaylistById(long id) {
        return getCollection().playlistMap.findByKey(id);
    }

    /**
     * A reset asks for the first page again; otherwise the page after the playlists already
     * listed is asked for, unless the list is read to its end. The loading flag blocks a second
     * request until the answer or its failure arrives.
     */
    public final void requestPlaylists(boolean reset) {
        final PagedPlaylists collection = getCollection();
        if (collection.loading || (!reset && collection.reachedEnd)) {
            return;
        }
        collection.loading = true;
        collection.failed = false;
        final int start = reset ? 0 : collection.playlistMap.getSize();
        final Request req = new Request().setMisc(collection).putParam("reset", reset)
                .addHandler(200, PlaylistHolder.class, AppAction.ReceiveRawPlaylists)
                .setListener(AppAction.ReceiveRawPlaylistsFailed);
        ((ApiClient) ApiProvider.getApi()).onResult("/mediaitems/musicPlaylists?groupStart=" + start
                + "&groupLength=" + PAGE_SIZE + "&itemStart=0&itemLength=0", req);
        markMutated();
    }

    public final void onPlaylistsReceived(ServerTimedResult event) {
        // The tag is the list that issued the request, which a log-in may have replaced since.
        final PagedPlaylists request = (PagedPlaylists) event.getExtra("misc");
        request.loading = false;
        request.loadPlaylists((PlaylistHolder) event.body, (Boolean) event.getExtra("reset"), false,
                PAGE_SIZE, mediaStore);
        markMutated();
        invalidate();
    }

    public final void onPlaylistsFailed(ServerTimedResult event) {
        final PagedPlaylists request = (PagedPlaylists) event.getExtra("misc");
        request.loading = false;
        request.failed = true;
        markMutated();
    }

    /**
     * Asks for one playlist with all of its tracks.
     */
    public final void refreshPlaylist(Playlist playlist) {
        final Request req = new Request().setMisc(playlist)
                .addHandler(200, SinglePlaylistHolder.class, AppAction.ReceiveRawSinglePlaylist)
                .setListener(AppAction.ReceiveRawSinglePlaylistFailed);
        ((ApiClient) ApiProvider.getApi()).onResult("/mediaitems/musicPlaylists/" + playlist.getId()
                + "?itemStart=0&itemLength=999999", req);
    }

    public final void onPlaylistReceived(ServerTimedResult event) {
        final Playlist request = (Playlist) event.getExtra("misc");
        final SinglePlaylistHolder holder = (SinglePlaylistHolder) event.body;
        // An answer without a playlist leaves the one shown as it is.
        if (holder != null && holder.playlist != null) {
            request.update(holder.playlist, false, true, mediaStore);
        }
        markMutated();
        invalidate();
    }

    /**
     * Restores the list's root row, then its playlists in their stored order.
     */
    public void init(Context context) {
        eventBus = EventOwner.getInstance(context);
        mediaStore = MusicLibraryCache.getInstance(context);
        eventBus.register(this);

        final DaoSession session = DatabaseManager.getInstance(context).getSession();
        for (MusicPlaylistRootDb raw : session.getMusicPlaylistRootDao().loadAll()) {
            // Each root row replaces the current list, so the last one loaded wins.
            collectionHolder.setCurrent(new PagedPlaylists(raw));
        }
        if (collectionHolder.getCurrent() == null) {
            collectionHolder.setCurrent(new PagedPlaylists());
        }

        final List<MusicPlaylistDb> rows = session.getMusicPlaylistDao().loadAll();
        Collections.sort(rows, DbOrderComparator.INSTANCE);
        for (MusicPlaylistDb raw : rows) {
            getCollection().playlistMap.add(new Playlist(raw));
        }
    }
}
