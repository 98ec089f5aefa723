/*
 * Holds only a database id, which stays null until an insert assigns one.
 */
package com.brirotix.essence;

/**
 * Entity mapped to table "MUSIC_ARTIST_ROOT_DB".
 */
public class MusicArtistRootDb {

    public Long id;

    public MusicArtistRootDb() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
