/*
 * Converts rows of the one-column playlist-item table to and from MusicPlaylistItemDb objects for
 * greenDAO's AbstractDao, which calls these methods. createTable and dropTable run raw SQL to set
 * up the schema. On insert or update the base class calls bindValues to fill a prepared statement,
 * and after an insert updateKeyAfterInsert stores the row id that SQLite assigned. Reads go
 * through readEntity and readKey, which take columns from a cursor starting at the given offset.
 */
package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "MUSIC_PLAYLIST_ITEM_DB".
*/
public class MusicPlaylistItemDbDao extends AbstractDao<MusicPlaylistItemDb, Long> {

    public static final String TABLENAME = "MUSIC_PLAYLIST_ITEM_DB";

    /**
     * Properties of entity MusicPlaylistItemDb.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset used by the read methods and the column's position in
         * createTable. The true flag marks it as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public MusicPlaylistItemDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_PLAYLIST_ITEM_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_PLAYLIST_ITEM_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MusicPlaylistItemDb entity) {
        // Clear first because a statement can be reused. When id is null nothing is bound,
        // parameter 1 stays NULL, and SQLite's AUTOINCREMENT picks the next key instead of
        // repeating the previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long getKey(MusicPlaylistItemDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicPlaylistItemDb readEntity(Cursor cursor, int offset) {
        MusicPlaylistItemDb entity = new MusicPlaylistItemDb();
        // offset lets the entity be read from a row where its columns start later, such as a
        // joined query. A NULL _id gives a null id rather than 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicPlaylistItemDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    public Long updateKeyAfterInsert(MusicPlaylistItemDb entity, long rowId) {
        // Writes the new row id back into the caller's object and also returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * true lets the base class call updateKeyAfterInsert after each insert.
     */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

}
