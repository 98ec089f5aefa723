/*
 * Plain record of one track row: a nullable row id, a required trackId and duration, and ten
 * nullable String fields. Each field is public and also has a getter and setter. The DAO reads the
 * getters to bind values and uses the full constructor to build objects from cursor rows.
 */
package com.brirotix.essence;

/**
 * Entity mapped to table "MUSIC_TRACK_DB".
 */
public class MusicTrackDb {

    /**
     * Null until the row is inserted, when the DAO writes back the assigned row id. A null id on
     * insert lets SQLite choose the key.
     */
    public Long id;
    /**
     * Primitive, so it can't be null and maps to a NOT NULL column. A new object holds 0 until it
     * is set.
     */
    public long trackId;
    /**
     * This and every other String field may be null. The DAO leaves a null unbound, so it is
     * stored as SQL NULL and read back as null.
     */
    public String fileName;
    public String title;
    public String album;
    public String artist;
    public String track;
    public String date;
    /**
     * Like trackId, this is a primitive stored in a NOT NULL column, and it defaults to 0 in a new
     * object.
     */
    public int duration;
    public String mediumCoverUrl;
    public String largeCoverUrl;
    public String coverKey;
    public String streamUrl;

    public MusicTrackDb() {
    }

    /**
     * Parameters follow column order (id, trackId, the text fields, with duration between date and
     * mediumCoverUrl). This is the order in which the DAO's readEntity passes cursor values.
     * Swapping two String parameters would still compile but would fill the wrong fields.
     */
    public MusicTrackDb(Long id, long trackId, String fileName, String title, String album, String artist, String track, String date, int duration, String mediumCoverUrl, String largeCoverUrl, String coverKey, String streamUrl) {
        this.id = id;
        this.trackId = trackId;
        this.fileName = fileName;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.track = track;
        this.date = date;
        this.duration = duration;
        this.mediumCoverUrl = mediumCoverUrl;
        this.largeCoverUrl = largeCoverUrl;
        this.coverKey = coverKey;
        this.streamUrl = streamUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMediumCoverUrl() {
        return mediumCoverUrl;
    }

    public void setMediumCoverUrl(String mediumCoverUrl) {
        this.mediumCoverUrl = mediumCoverUrl;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public void setLargeCoverUrl(String largeCoverUrl) {
        this.largeCoverUrl = largeCoverUrl;
    }

    public String getCoverKey() {
        return coverKey;
    }

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

}
