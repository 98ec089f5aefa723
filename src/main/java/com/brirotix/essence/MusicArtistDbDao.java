package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import unnamed.jf6;
import unnamed.of6;
import unnamed.tf6;

/**
 * DAO for table "MUSIC_ARTIST_DB".
*/
public class MusicArtistDbDao extends jf6<MusicArtistDb, Long> {

    public static final String TABLENAME = "MUSIC_ARTIST_DB";

    /**
     * Properties of entity MusicArtistDb.
     */
    public static class Properties {
        public final static of6 Id = new of6(0, Long.class, "id", true, "_id");
        public final static of6 Order = new of6(1, int.class, "order", false, "ORDER");
        public final static of6 Key = new of6(2, String.class, "key", false, "KEY");
        public final static of6 Name = new of6(3, String.class, "name", false, "NAME");
        public final static of6 Complete = new of6(4, boolean.class, "complete", false, "COMPLETE");
    }

    public MusicArtistDbDao(tf6 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_ARTIST_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void d(SQLiteStatement stmt, MusicArtistDb entity) {
        stmt.clearBindings();

        Long id = entity.getId();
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
        stmt.bindLong(5, entity.isComplete() ? 1L: 0L);
    }

    @Override
    public Long k(MusicArtistDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MusicArtistDb v(Cursor cursor, int offset) {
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
    public Long x(MusicArtistDb entity, long rowId) {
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
