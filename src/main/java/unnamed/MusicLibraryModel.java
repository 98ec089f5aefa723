/*
 * Keeps one shared music library state, made of artist groups with their albums and tracks, in an
 * ItemSlot, rebuilds it from the database when the instance is first requested, and updates it in
 * response to AppActions delivered through notifyEvent. A refresh marks the state or an artist
 * group as loading and sends a request carrying that object as its misc extra, naming a Receive
 * action for HTTP 200 and a Failed action otherwise. The matching handler reads the object back,
 * clears its loading flag and loads the body; changes are announced with markMutated and loaded
 * data also with invalidate.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import com.brirotix.essence.DaoSession;
import com.brirotix.essence.MusicAlbumDb;
import com.brirotix.essence.MusicAlbumItemDb;
import com.brirotix.essence.MusicArtistDb;
import com.brirotix.essence.MusicArtistRootDb;

import java.util.Collections;
import java.util.List;

public final class MusicLibraryModel extends ListenerRegistry {

    public static MusicLibraryModel s_instance;

    /**
     * Holds the current library state.
     */
    public final ItemSlot<MusicLibraryState> stateHolder = new ItemSlot<>();

    public MusicLibraryCache mediaStore;
    public EventOwner eventBus;

    public static MusicLibraryModel getInstance(Context context){
        // Created once; later calls ignore their context and return the same instance.
        if(s_instance == null){
            // detach the current dispatcher while the instance is initialised
            final EventDispatcher eventBinder = EventDispatcher.swapCurrent(null);
            s_instance = new MusicLibraryModel();
            // Only the application context is handed on, so the long-lived instance keeps no
            // reference to a shorter-lived caller context.
            s_instance.init(context.getApplicationContext());
            EventDispatcher.swapCurrent(eventBinder);
        }
        return s_instance;
    }

    @Override
    public void notifyEvent(AppAction action, Object arg){
        switch (action){
            case RefreshAlbums:
                refreshAlbums();
                break;
            case ReceiveRawAlbums:
                eventBus.attach(mediaStore);
                onAlbumsReceived((ServerTimedResult) arg);
                break;
            case ReceiveRawAlbumsFailed:
                ErrorDialogs.showConnectivityError();
                onAlbumsFailed((ServerTimedResult) arg);
                break;
            case RefreshSingleArtist:
                refreshArtist((ArtistGroup) arg);
                break;
            case ReceiveRawSingleArtist:
                eventBus.attach(mediaStore);
                onArtistReceived((ServerTimedResult) arg);
                break;
            case ReceiveRawSingleArtistFailed:
                ErrorDialogs.showConnectivityError();
                onArtistFailed((ServerTimedResult) arg);
                break;
            case PlayArtistShuffled:
                // arg is a Pair whose first element is the artist; it is fetched only when
                // isComplete reports it incomplete, so playing an already loaded artist sends no
                // request.
                refreshArtistIfStale((ArtistGroup) ((Pair) arg).first);
                break;
            case LogInWithNewAccount:
                // A different account discards every artist, album and track by replacing the
                // state with a fresh empty one.
                stateHolder.setCurrent(new MusicLibraryState());
                markMutated();
                invalidate();
                break;
            case LaunchWithClearState:
            case LogInWithSameAccount:
                // markMutated fires only on the first activation, so repeating these actions on an
                // active state notifies nobody.
                if (!stateHolder.getCurrent().activated) {
                    stateHolder.getCurrent().activated = true;
                    markMutated();
                }
                break;
            case ReceiveRawPlaylistsFailed:
            case ReceiveRawSinglePlaylistFailed:
                ErrorDialogs.showConnectivityError();
                break;
            case PlaybackErrorOccurred:
                ErrorDialogs.showConnectivityError();
                break;
        }
    }

    @Override
    public void onState(ValueSink source) {
        stateHolder.disposeAll(source);
    }

    public ArtistGroup getArtist(String artistName){
        // Names that give the same lower key share one group, and the group keeps the display name
        // of whichever call created it.
        final String lowerKey = ArtistGroup.toLowerKey(artistName);
        final MusicLibraryState state = stateHolder.getCurrent();
        ArtistGroup ret = state.artists.findByKey(lowerKey);
        if(ret == null) {
            ret = new ArtistGroup(lowerKey, artistName);
            // An unknown artist gets a new group registered with registerWeak rather than added
            // like the groups restored in init.
            state.artists.registerWeak(ret);
        }

        return ret;
    }

    public MusicLibraryState getState(){
        return stateHolder.getCurrent();
    }


    public final void refreshArtistIfStale(final ArtistGroup artistGroup) {
        if (!artistGroup.isComplete())
            refreshArtist(artistGroup);
    }

    public final void onAlbumsReceived(ServerTimedResult event) {
        // The misc extra is the state object that refreshAlbums passed to setMisc, so the reply
        // updates that object even if the slot has since been replaced.
        final MusicLibraryState request = (MusicLibraryState) event.getExtra("misc");
        request.loading = false;

        final MediaGroupingHolder MediaGroupingHolder = (MediaGroupingHolder) event.body;
        request.loadFromResponse(MediaGroupingHolder, true, false, mediaStore);
        markMutated();
        invalidate();
    }

    public final void onAlbumsFailed(ServerTimedResult event) {
        final MusicLibraryState request = (MusicLibraryState) event.getExtra("misc");
        request.loading = false;
        markMutated();
    }

    public final void onArtistReceived(ServerTimedResult event) {
        final ArtistGroup request = (ArtistGroup) event.getExtra("misc");
        request.loading = false;

        final MediaGroupingHolder MediaGroupingHolder = (MediaGroupingHolder) event.body;
        // A null body or a body without a grouping is treated as an empty collection, so the
        // artist is still loaded and its loading flag cleared.
        PlaylistCollection MediaGrouping = MediaGroupingHolder != null ? MediaGroupingHolder.MediaGrouping : null;
        if(MediaGrouping == null) {
            final PlaylistCollection collection = new PlaylistCollection();
            MediaGrouping = collection;
        }

        request.loadFromResponse(MediaGrouping, true, true, mediaStore);
        markMutated();
        invalidate();
    }

    public final void onArtistFailed(ServerTimedResult event) {
        final ArtistGroup request = (ArtistGroup) event.getExtra("misc");
        request.loading = false;
        markMutated();
    }

    public final void refreshAlbums(){
        final MusicLibraryState state = stateHolder.getCurrent();
        // Only one album request is in flight at a time; the flag is cleared only by
        // onAlbumsReceived or onAlbumsFailed, so a request that never answers blocks further
        // refreshes.
        if(state.loading) return;
        state.loading = true;
        final Request req =
                new Request().setMisc(state).addHandler(200, MediaGroupingHolder.class,AppAction.ReceiveRawAlbums).
                        setListener(AppAction.ReceiveRawAlbumsFailed);
        ((ApiClient) ApiProvider.getApi()).onResult("/mediaitems/musicAlbums?sortBy=artistAsc&groupStart=0&groupLength=999999&itemStart=0&itemLength=0", req);
        markMutated();
    }

    public final void refreshArtist(final ArtistGroup group) {
        if(group.loading) return;
        group.loading = true;
        // The display name, not the lower key, is URL-encoded into the path.
        final String url = "/mediaitems/musicAlbums/" + Utilities.urlEncode(group.getDisplayName())+"?sortBy=artistAsc&groupStart=0&groupLength=999999&itemStart=0&itemLength=999999";
        final Request req =
                new Request().setMisc(group).addHandler(200, MediaGroupingHolder.class,AppAction.ReceiveRawSingleArtist).
                        setListener(AppAction.ReceiveRawSingleArtistFailed);
        ((ApiClient) ApiProvider.getApi()).onResult(url, req);
        markMutated();
    }

    public void init(Context context){
        eventBus = EventOwner.getInstance(context);
        mediaStore = MusicLibraryCache.getInstance(context);

        final DatabaseManager manager = DatabaseManager.getInstance(context);

        eventBus.register(this);

        // restore the saved state
        final DaoSession session = manager.getSession();

        final List<MusicArtistRootDb> rraws = session.getMusicArtistRootDao().loadAll();
        // Each root row replaces the previous state, so with several rows the last one loaded
        // wins; with none the check below supplies an empty state.
        for(MusicArtistRootDb raw : rraws){
            stateHolder.setCurrent(new MusicLibraryState(raw));
        }
        if(stateHolder.getCurrent() == null){
            stateHolder.setCurrent(new MusicLibraryState());
        }
        final MusicLibraryState rt = stateHolder.getCurrent();

        final List<MusicArtistDb> rsels = session.getMusicArtistDao().loadAll();
        // Rows are sorted with DbOrderComparator so artists, and below albums and tracks, are
        // added in that order rather than load order.
        Collections.sort(rsels, DbOrderComparator.INSTANCE);
        for(MusicArtistDb raw : rsels){
            rt.artists.add(new ArtistGroup(raw));
        }

        final List<MusicAlbumDb> ralbums = session.getMusicAlbumDao().loadAll();
        Collections.sort(ralbums, DbOrderComparator.INSTANCE);
        for(MusicAlbumDb raw : ralbums){
            final String artist = raw.getArtistKey();
            final ArtistGroup parent = rt.artists.findByKey(artist);

            // an album without its artist is deleted and skipped
            if(parent == null){
                session.getMusicAlbumDao().delete(raw);
                // The remaining albums and tracks are still restored.
                continue;
            }
            parent.albums.add(new ArtistAlbum(parent, raw));
        }

        final List<MusicAlbumItemDb> rsongs = session.getMusicAlbumItemDao().loadAll();
        Collections.sort(rsongs, DbOrderComparator.INSTANCE);
        for(MusicAlbumItemDb raw : rsongs){
            final String artist = raw.getArtistKey();
            final String album = raw.getAlbumKey();
            final long trackId = raw.getTrackId();

            final ArtistGroup parent1 = rt.artists.findByKey(artist);
            final ArtistAlbum parent2 = parent1!= null ? parent1.albums.findByKey(album) : null;

            // The track itself comes from mediaStore by id; a row whose track mediaStore no longer
            // has is dropped like an orphan.
            final MusicTrack song = mediaStore.getTrack(trackId);
            if(parent1 == null || parent2 == null || song == null){
                // an item without its artist, album or track is deleted and skipped
                session.getMusicAlbumItemDao().delete(raw);
                continue;
            }
            parent2.tracks.add(new AlbumListItem(parent2, song, raw));
        }

    }
}
