/*
 * Converts MusicArtistDb objects to and from MUSIC_ARTIST_DB rows for AbstractDao, with the
 * columns id, order, key, name and complete in that order. bindValues fills an insert or update
 * statement, readEntity builds or refills an entity from a cursor, and updateKeyAfterInsert writes
 * the new row id back. SQLite has no boolean type, so the boolean field travels as an integer.
 */
package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "MUSIC_ARTIST_DB".
*/
public class MusicArtistDbDao extends AbstractDao<MusicArtistDb, Long> {

    public static final String TABLENAME = "MUSIC_ARTIST_DB";

    /**
     * Properties of entity MusicArtistDb.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Order = new Property(1, int.class, "order", false, "ORDER");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Declared boolean here while its column is INTEGER; the DAO converts between the two.
         */
        public final static Property Complete = new Property(4, boolean.class, "complete", false, "COMPLETE");
    }

    public MusicArtistDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_ARTIST_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"ORDER\" INTEGER NOT NULL," + // 1: order
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"COMPLETE\" INTEGER NOT NULL);"); // 4: complete
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_ARTIST_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MusicArtistDb entity) {
        // Clears the values left by the previous bind, so a null key or name ends up as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving slot 1 unbound lets AUTOINCREMENT choose the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrder());

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // true binds 1 and false binds 0, since SQLite stores no boolean type.
        stmt.bindLong(5, entity.isComplete() ? 1L: 0L);
    }

    @Override
    public Long getKey(MusicArtistDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicArtistDb readEntity(Cursor cursor, int offset) {
        // complete is read with getShort and compared to 0, so 1 gives true, 0 gives false, and
        // any other nonzero value also gives true. Columns start at offset.
        MusicArtistDb entity = new MusicArtistDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // order
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getShort(offset + 4) != 0 // complete
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicArtistDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrder(cursor.getInt(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Uses the same conversion as the constructor path: nonzero means true.
        entity.setComplete(cursor.getShort(offset + 4) != 0);
    }

    @Override
    public Long updateKeyAfterInsert(MusicArtistDb entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the insert's row id is the new id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL id column instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

}
