/*
 * Holds one playlist row: a database id, a position exposed through Orderable, a separate numeric
 * playlistId, a nullable title and an item count, in MusicPlaylistDbDao's column order.
 */
package com.brirotix.essence;

import unnamed.Orderable;

/**
 * Entity mapped to table "MUSIC_PLAYLIST_DB".
 */
public class MusicPlaylistDb implements Orderable {

    /**
     * Null until an insert assigns the row id.
     */
    public Long id;
    public int order;
    /**
     * Distinct from id: a plain stored long that the table does not generate.
     */
    public long playlistId;
    public String title;
    public int itemCount;

    public MusicPlaylistDb() {
    }

    /**
     * The arguments follow column indexes 0 to 4.
     */
    public MusicPlaylistDb(Long id, int order, long playlistId, String title, int itemCount) {
        this.id = id;
        this.order = order;
        this.playlistId = playlistId;
        this.title = title;
        this.itemCount = itemCount;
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

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

}
