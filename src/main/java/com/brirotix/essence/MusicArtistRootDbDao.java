/*
 * Maps MusicArtistRootDb objects to MUSIC_ARTIST_ROOT_DB, a table whose single column is the
 * auto-incremented _id. Binding, reading and key updates all touch only that column, at statement
 * slot 1 or at cursor column offset.
 */
package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "MUSIC_ARTIST_ROOT_DB".
*/
public class MusicArtistRootDbDao extends AbstractDao<MusicArtistRootDb, Long> {

    public static final String TABLENAME = "MUSIC_ARTIST_ROOT_DB";

    /**
     * Properties of entity MusicArtistRootDb.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public MusicArtistRootDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no other column, so each inserted row carries only its generated id.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_ARTIST_ROOT_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_ARTIST_ROOT_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MusicArtistRootDb entity) {
        // Clears the last bound id; with a null id nothing is bound and the insert gets a new
        // AUTOINCREMENT value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long getKey(MusicArtistRootDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicArtistRootDb readEntity(Cursor cursor, int offset) {
        // Uses the no-argument constructor and a setter because the entity has no all-fields
        // constructor.
        MusicArtistRootDb entity = new MusicArtistRootDb();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicArtistRootDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    public Long updateKeyAfterInsert(MusicArtistRootDb entity, long rowId) {
        // The row id from the insert is the new _id, because _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null rather than 0 when the id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

}
