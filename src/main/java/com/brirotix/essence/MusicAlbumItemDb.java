/*
 * Holds one row of MUSIC_ALBUM_ITEM_DB: a database id, a position exposed through Orderable, two
 * nullable key strings and a track id, in the column order MusicAlbumItemDbDao uses.
 */
package com.brirotix.essence;

import unnamed.Orderable;

/**
 * Entity mapped to table "MUSIC_ALBUM_ITEM_DB".
 */
public class MusicAlbumItemDb implements Orderable {

    /**
     * Null until an insert fills it with the new row id.
     */
    public Long id;
    public int order;
    public String artistKey;
    public String albumKey;
    /**
     * A primitive long, so an unset track id is 0, never null.
     */
    public long trackId;

    public MusicAlbumItemDb() {
    }

    /**
     * The arguments follow column indexes 0 to 4.
     */
    public MusicAlbumItemDb(Long id, int order, String artistKey, String albumKey, long trackId) {
        this.id = id;
        this.order = order;
        this.artistKey = artistKey;
        this.albumKey = albumKey;
        this.trackId = trackId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    public String getArtistKey() {
        return artistKey;
    }

    public void setArtistKey(String artistKey) {
        this.artistKey = artistKey;
    }

    public String getAlbumKey() {
        return albumKey;
    }

    public void setAlbumKey(String albumKey) {
        this.albumKey = albumKey;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

}
