package unnamed;

import com.brirotix.essence.MusicPlaylistDb;

import java.util.ArrayList;

/**
 * One music playlist: its title, how many tracks the cloud reports, and the tracks loaded so far.
 * Its id, title and count are kept in a MusicPlaylistDb row.
 */
public class Playlist extends KeyedNodeState<Long, MusicPlaylistDb> {

    public final long id;
    public String title;
    public int itemCount;
    public final ArrayList<MusicTrack> tracks = new ArrayList<>();

    public Playlist(long id) {
        this.id = id;
    }

    public Playlist(MusicPlaylistDb db) {
        super(db);
        this.id = db.getPlaylistId();
        this.title = db.getTitle();
        this.itemCount = db.getItemCount();
    }

    @Override
    public Long key() {
        return id;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return itemCount;
    }

    public ArrayList<MusicTrack> getTracks() {
        return tracks;
    }

    /**
     * Takes title and count from the cloud's list. With loadTracks its tracks replace the loaded
     * ones, or are added after them with merge; each track is the cache's one for its file.
     */
    public void update(MediaCollection list, boolean merge, boolean loadTracks, MusicLibraryCache cache) {
        title = NullSafeStrings.normalize(list.label);
        itemCount = list.totalCount;
        if (loadTracks) {
            if (!merge) {
                tracks.clear();
            }
            for (RemoteMediaItem item : Utilities.emptyIfNull(list.mediaItems)) {
                cache.addItem(item);
                tracks.add(cache.getTrack(item.fileId));
            }
        }
        markDirty();
    }

    @Override
    public MusicPlaylistDb prepareValue(MusicPlaylistDb db) {
        if (db == null) {
            db = new MusicPlaylistDb();
        }
        db.setPlaylistId(id);
        db.setTitle(title);
        db.setItemCount(itemCount);
        return db;
    }
}
