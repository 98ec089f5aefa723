/*
 * Converts MusicPlaylistDb objects to and from MUSIC_PLAYLIST_DB rows for AbstractDao, in the
 * column order id, order, playlistId, title, itemCount. bindValues fills an insert or update
 * statement, readEntity builds or refills an entity from a cursor at an offset, and
 * updateKeyAfterInsert copies the generated id back. Three of the five columns are NOT NULL and
 * map to primitive fields.
 */
package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "MUSIC_PLAYLIST_DB".
*/
public class MusicPlaylistDbDao extends AbstractDao<MusicPlaylistDb, Long> {

    public static final String TABLENAME = "MUSIC_PLAYLIST_DB";

    /**
     * Properties of entity MusicPlaylistDb.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Order = new Property(1, int.class, "order", false, "ORDER");
        /**
         * PLAYLIST_ID is ordinal 2, so it is bound at slot 3 and read at offset plus 2.
         */
        public final static Property PlaylistId = new Property(2, long.class, "playlistId", false, "PLAYLIST_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property ItemCount = new Property(4, int.class, "itemCount", false, "ITEM_COUNT");
    }

    public MusicPlaylistDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORDER is quoted because it is an SQL keyword. PLAYLIST_ID and ITEM_COUNT are NOT NULL to
        // match their primitive fields, while TITLE may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_PLAYLIST_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"ORDER\" INTEGER NOT NULL," + // 1: order
                "\"PLAYLIST_ID\" INTEGER NOT NULL," + // 2: playlistId
                "\"TITLE\" TEXT," + // 3: title
                "\"ITEM_COUNT\" INTEGER NOT NULL);"); // 4: itemCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // If ifExists is false and the table is absent, execSQL fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_PLAYLIST_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MusicPlaylistDb entity) {
        // Clears the previous entity's values, so a null title stays NULL rather than repeating an
        // old one.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound so that AUTOINCREMENT assigns one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // order and playlistId are primitives and are bound every time.
        stmt.bindLong(2, entity.getOrder());
        stmt.bindLong(3, entity.getPlaylistId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        // itemCount, an int, widens to long for bindLong; 0 is stored as 0.
        stmt.bindLong(5, entity.getItemCount());
    }

    @Override
    public Long getKey(MusicPlaylistDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicPlaylistDb readEntity(Cursor cursor, int offset) {
        // Only id and title are null-checked, and the NOT NULL columns use getInt and getLong
        // directly; for example, offset 0 reads playlistId from column 2.
        MusicPlaylistDb entity = new MusicPlaylistDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // order
            cursor.getLong(offset + 2), // playlistId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getInt(offset + 4) // itemCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicPlaylistDb entity, int offset) {
        // Overwrites all five fields of the given entity from the same columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrder(cursor.getInt(offset + 1));
        entity.setPlaylistId(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItemCount(cursor.getInt(offset + 4));
    }

    @Override
    public Long updateKeyAfterInsert(MusicPlaylistDb entity, long rowId) {
        // The insert's row id is the new _id, since _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null instead of 0 when the id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

}
