/*
 * Converts MusicAlbumItemDb objects to and from MUSIC_ALBUM_ITEM_DB rows for AbstractDao.
 * bindValues fills an insert or update statement, readEntity builds or refills an entity from a
 * cursor at a column offset, and updateKeyAfterInsert stores the new row id in the entity. All of
 * them share the column positions id, order, artistKey, albumKey, trackId.
 */
package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "MUSIC_ALBUM_ITEM_DB".
*/
public class MusicAlbumItemDbDao extends AbstractDao<MusicAlbumItemDb, Long> {

    public static final String TABLENAME = "MUSIC_ALBUM_ITEM_DB";

    /**
     * Properties of entity MusicAlbumItemDb.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Order = new Property(1, int.class, "order", false, "ORDER");
        public final static Property ArtistKey = new Property(2, String.class, "artistKey", false, "ARTIST_KEY");
        public final static Property AlbumKey = new Property(3, String.class, "albumKey", false, "ALBUM_KEY");
        /**
         * Ordinal 4 maps to statement slot 5 and to cursor column offset plus 4.
         */
        public final static Property TrackId = new Property(4, long.class, "trackId", false, "TRACK_ID");
    }

    public MusicAlbumItemDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, which lets the call run against a database that already
        // has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TRACK_ID is NOT NULL like ORDER, matching the two primitive fields, and ORDER is quoted
        // because it is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_ALBUM_ITEM_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"ORDER\" INTEGER NOT NULL," + // 1: order
                "\"ARTIST_KEY\" TEXT," + // 2: artistKey
                "\"ALBUM_KEY\" TEXT," + // 3: albumKey
                "\"TRACK_ID\" INTEGER NOT NULL);"); // 4: trackId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_ALBUM_ITEM_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MusicAlbumItemDb entity) {
        // Clearing first means a null key left unbound below is written as NULL rather than as a
        // value from the last entity bound.
        stmt.clearBindings();

        Long id = entity.getId();
        // Slot 1 stays NULL for a new entity, so the insert gets an AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrder());

        String artistKey = entity.getArtistKey();
        if (artistKey != null) {
            stmt.bindString(3, artistKey);
        }

        String albumKey = entity.getAlbumKey();
        if (albumKey != null) {
            stmt.bindString(4, albumKey);
        }
        // Bound without a check because the field is a primitive long; a track id of 0 is stored
        // as 0.
        stmt.bindLong(5, entity.getTrackId());
    }

    @Override
    public Long getKey(MusicAlbumItemDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicAlbumItemDb readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 4; trackId and order use plain getters because
        // their columns cannot be NULL.
        MusicAlbumItemDb entity = new MusicAlbumItemDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // order
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // albumKey
            cursor.getLong(offset + 4) // trackId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicAlbumItemDb entity, int offset) {
        // Refills an existing object in place, replacing all five fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrder(cursor.getInt(offset + 1));
        entity.setArtistKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTrackId(cursor.getLong(offset + 4));
    }

    @Override
    public Long updateKeyAfterInsert(MusicAlbumItemDb entity, long rowId) {
        // The returned row id equals _id because _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the id column at offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

}
