/*
 * Holds only a database id, which is null until an insert stores the new row id.
 */
package com.brirotix.essence;

/**
 * Entity mapped to table "MUSIC_PLAYER_PLAYLIST_ITEM_DB".
 */
public class MusicPlayerPlaylistItemDb {

    public Long id;

    public MusicPlayerPlaylistItemDb() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
