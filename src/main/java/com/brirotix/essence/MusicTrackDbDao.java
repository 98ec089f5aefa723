/*
 * Maps MusicTrackDb objects to the thirteen-column track table for greenDAO's AbstractDao. Each
 * column has one index, shared by its Properties ordinal, its place in createTable and its cursor
 * offset in readEntity and readKey. bindValues uses that index plus one, because statement
 * parameters start at 1. The base class drives the flow: bindValues before an insert or update,
 * updateKeyAfterInsert after an insert, and the readEntity forms when a query returns rows. A
 * nullable value becomes SQL NULL by being left unbound after clearBindings.
 */
package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "MUSIC_TRACK_DB".
*/
public class MusicTrackDbDao extends AbstractDao<MusicTrackDb, Long> {

    public static final String TABLENAME = "MUSIC_TRACK_DB";

    /**
     * Properties of entity MusicTrackDb.
     */
    public static class Properties {
        /**
         * Each Property's ordinal, Java type and column name must stay in step with createTable
         * and the bind and read code below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, long.class, "trackId", false, "TRACK_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Album = new Property(4, String.class, "album", false, "ALBUM");
        public final static Property Artist = new Property(5, String.class, "artist", false, "ARTIST");
        public final static Property Track = new Property(6, String.class, "track", false, "TRACK");
        /**
         * Date here is only the column for the date field. Its value is a String stored as TEXT,
         * not a java.util.Date.
         */
        public final static Property Date = new Property(7, String.class, "date", false, "DATE");
        public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
        public final static Property MediumCoverUrl = new Property(9, String.class, "mediumCoverUrl", false, "MEDIUM_COVER_URL");
        public final static Property LargeCoverUrl = new Property(10, String.class, "largeCoverUrl", false, "LARGE_COVER_URL");
        public final static Property CoverKey = new Property(11, String.class, "coverKey", false, "COVER_KEY");
        public final static Property StreamUrl = new Property(12, String.class, "streamUrl", false, "STREAM_URL");
    }

    public MusicTrackDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the key, only TRACK_ID and DURATION are NOT NULL, matching the two primitive
        // fields. Every TEXT column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_TRACK_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TRACK_ID\" INTEGER NOT NULL," + // 1: trackId
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"TITLE\" TEXT," + // 3: title
                "\"ALBUM\" TEXT," + // 4: album
                "\"ARTIST\" TEXT," + // 5: artist
                "\"TRACK\" TEXT," + // 6: track
                "\"DATE\" TEXT," + // 7: date
                "\"DURATION\" INTEGER NOT NULL," + // 8: duration
                "\"MEDIUM_COVER_URL\" TEXT," + // 9: mediumCoverUrl
                "\"LARGE_COVER_URL\" TEXT," + // 10: largeCoverUrl
                "\"COVER_KEY\" TEXT," + // 11: coverKey
                "\"STREAM_URL\" TEXT);"); // 12: streamUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_TRACK_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MusicTrackDb entity) {
        // Clearing is required before reuse: any value left unbound below must end up NULL rather
        // than keep the previous entity's value, and a null id must leave parameter 1 empty so
        // SQLite assigns a new key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // trackId and duration are primitives, so they are always bound. All other values are
        // bound only when non-null.
        stmt.bindLong(2, entity.getTrackId());

        String fileName = entity.getFileName();
        if (fileName != null) {
            // Index example: fileName has ordinal 2 and binds at parameter 3. streamUrl, ordinal
            // 12, binds at parameter 13.
            stmt.bindString(3, fileName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(5, album);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(6, artist);
        }

        String track = entity.getTrack();
        if (track != null) {
            stmt.bindString(7, track);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(8, date);
        }
        // duration, ordinal 8, binds at parameter 9 as a long widened from its int.
        stmt.bindLong(9, entity.getDuration());

        String mediumCoverUrl = entity.getMediumCoverUrl();
        if (mediumCoverUrl != null) {
            stmt.bindString(10, mediumCoverUrl);
        }

        String largeCoverUrl = entity.getLargeCoverUrl();
        if (largeCoverUrl != null) {
            stmt.bindString(11, largeCoverUrl);
        }

        String coverKey = entity.getCoverKey();
        if (coverKey != null) {
            stmt.bindString(12, coverKey);
        }

        String streamUrl = entity.getStreamUrl();
        if (streamUrl != null) {
            stmt.bindString(13, streamUrl);
        }
    }

    @Override
    public Long getKey(MusicTrackDb entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicTrackDb readEntity(Cursor cursor, int offset) {
        // Reads 13 consecutive columns starting at offset. With offset 0 the title is column 3;
        // with offset 5, where another table's columns come first, it is column 8. Only nullable
        // columns go through isNull; trackId and duration are read directly.
        MusicTrackDb entity = new MusicTrackDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // artist
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // track
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // date
            cursor.getInt(offset + 8), // duration
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mediumCoverUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // largeCoverUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // coverKey
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // streamUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicTrackDb entity, int offset) {
        // Fills an existing object in place with the same mapping, so an instance can be refreshed
        // without building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.getLong(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArtist(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTrack(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.getInt(offset + 8));
        entity.setMediumCoverUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLargeCoverUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCoverKey(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStreamUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public Long updateKeyAfterInsert(MusicTrackDb entity, long rowId) {
        // Stores the row id SQLite assigned, so getKey returns it from then on, and returns the
        // same value as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, which lets the caller find an entity's key without
        // reading the whole row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean isEntityUpdateable() {
        // true lets the base class call updateKeyAfterInsert after an insert.
        return true;
    }

}
