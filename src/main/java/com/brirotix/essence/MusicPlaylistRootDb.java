/*
 * Plain entity for the playlist-root table: a nullable row id plus the two flags loaded and
 * reachedEnd, which its DAO stores as 1 or 0. The three-argument constructor takes values in
 * column order, and the DAO's readEntity uses it.
 */
package com.brirotix.essence;

/**
 * Entity mapped to table "MUSIC_PLAYLIST_ROOT_DB".
 */
public class MusicPlaylistRootDb {

    public Long id;
    public boolean loaded;
    public boolean reachedEnd;

    public MusicPlaylistRootDb() {
    }

    public MusicPlaylistRootDb(Long id, boolean loaded, boolean reachedEnd) {
        this.id = id;
        this.loaded = loaded;
        this.reachedEnd = reachedEnd;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getReachedEnd() {
        return reachedEnd;
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

}
