/*
 * Converts rows of the playlist-root table to and from MusicPlaylistRootDb under greenDAO's
 * AbstractDao, which calls these methods during inserts, updates and queries. Column order is set
 * in three places that must agree: the Properties ordinals, the column list in createTable, and
 * the cursor offsets in both readEntity methods. Statement parameters follow the same order
 * shifted up by one. Each boolean is kept in an INTEGER NOT NULL column as 1 or 0.
 */
package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "MUSIC_PLAYLIST_ROOT_DB".
*/
public class MusicPlaylistRootDbDao extends AbstractDao<MusicPlaylistRootDb, Long> {

    public static final String TABLENAME = "MUSIC_PLAYLIST_ROOT_DB";

    /**
     * Properties of entity MusicPlaylistRootDb.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Both boolean properties map to NOT NULL integer columns. Ordinals 1 and 2 are the cursor
         * offsets readEntity uses for them.
         */
        public final static Property Loaded = new Property(1, boolean.class, "loaded", false, "LOADED");
        public final static Property ReachedEnd = new Property(2, boolean.class, "reachedEnd", false, "REACHED_END");
    }

    public MusicPlaylistRootDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Removing or reordering a column here needs matching changes to Properties, bindValues
        // and both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_PLAYLIST_ROOT_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LOADED\" INTEGER NOT NULL," + // 1: loaded
                "\"REACHED_END\" INTEGER NOT NULL);"); // 2: reachedEnd
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_PLAYLIST_ROOT_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MusicPlaylistRootDb entity) {
        // Clear first so a reused statement keeps no old id. With a null id, parameter 1 stays
        // NULL and SQLite assigns the next AUTOINCREMENT key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are 1-based, one above the column's ordinal: loaded (ordinal 1) goes to
        // parameter 2. Both flags are always bound, as 1 for true and 0 for false, which satisfies
        // the NOT NULL columns.
        stmt.bindLong(2, entity.getLoaded() ? 1L: 0L);
        stmt.bindLong(3, entity.getReachedEnd() ? 1L: 0L);
    }

    @Override
    public Long getKey(MusicPlaylistRootDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicPlaylistRootDb readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads as true, so a row holding 2 still gives loaded true. Only
        // the id is checked for NULL, because the flag columns are NOT NULL.
        MusicPlaylistRootDb entity = new MusicPlaylistRootDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // loaded
            cursor.getShort(offset + 2) != 0 // reachedEnd
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicPlaylistRootDb entity, int offset) {
        // Refills an existing object in place, using the same column rules as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoaded(cursor.getShort(offset + 1) != 0);
        entity.setReachedEnd(cursor.getShort(offset + 2) != 0);
    }

    @Override
    public Long updateKeyAfterInsert(MusicPlaylistRootDb entity, long rowId) {
        // After this the object carries the key SQLite assigned, so getKey returns it from then
        // on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

}
