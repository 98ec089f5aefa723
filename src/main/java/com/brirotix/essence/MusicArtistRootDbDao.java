package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import unnamed.jf6;
import unnamed.of6;
import unnamed.tf6;

/**
 * DAO for table "MUSIC_ARTIST_ROOT_DB".
*/
public class MusicArtistRootDbDao extends jf6<MusicArtistRootDb, Long> {

    public static final String TABLENAME = "MUSIC_ARTIST_ROOT_DB";

    /**
     * Properties of entity MusicArtistRootDb.
     */
    public static class Properties {
        public final static of6 Id = new of6(0, Long.class, "id", true, "_id");
    }

    public MusicArtistRootDbDao(tf6 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_ARTIST_ROOT_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_ARTIST_ROOT_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void d(SQLiteStatement stmt, MusicArtistRootDb entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long k(MusicArtistRootDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicArtistRootDb v(Cursor cursor, int offset) {
        MusicArtistRootDb entity = new MusicArtistRootDb();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        return entity;
    }

    @Override
    public Long x(MusicArtistRootDb entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long w(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean o() {
        return true;
    }

}
