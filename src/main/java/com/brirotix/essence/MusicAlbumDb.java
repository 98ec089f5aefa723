/*
 * Holds one album row: the database id, a position exposed through Orderable, and three nullable
 * text fields, which MusicAlbumDbDao reads and writes in constructor order.
 */
package com.brirotix.essence;

import unnamed.Orderable;

/**
 * Entity mapped to table "MUSIC_ALBUM_DB".
 */
public class MusicAlbumDb implements Orderable {

    /**
     * Null until an insert assigns the row id; the DAO binds it only when it is set.
     */
    public Long id;
    /**
     * A primitive, so never null, matching the NOT NULL ORDER column.
     */
    public int order;
    public String key;
    public String name;
    public String artistKey;

    public MusicAlbumDb() {
    }

    /**
     * The arguments follow column indexes 0 to 4.
     */
    public MusicAlbumDb(Long id, int order, String key, String name, String artistKey) {
        this.id = id;
        this.order = order;
        this.key = key;
        this.name = name;
        this.artistKey = artistKey;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistKey() {
        return artistKey;
    }

    public void setArtistKey(String artistKey) {
        this.artistKey = artistKey;
    }

}
