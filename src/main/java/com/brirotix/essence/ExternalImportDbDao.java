/*
 * Maps ExternalImportDb objects to the EXTERNAL_IMPORT_DB table for greenDAO. createTable and
 * dropTable issue the DDL, and bindValues fills a prepared statement using indexes that start at
 * 1. The two readEntity methods read a row starting at a cursor offset, into either a new or an
 * existing entity, and the key methods tie the entity's id to the _id row id. The column positions
 * in Properties, the CREATE TABLE order, the bind indexes and the cursor offsets must all stay
 * aligned.
 */
package com.brirotix.essence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "EXTERNAL_IMPORT_DB".
*/
public class ExternalImportDbDao extends AbstractDao<ExternalImportDb, Long> {

    /**
     * The same name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "EXTERNAL_IMPORT_DB";

    /**
     * Properties of entity ExternalImportDb.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It must equal the cursor offset used in readEntity and
         * be one less than the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boxed Integer types mark nullable columns; int and boolean mark NOT NULL ones.
         */
        public final static Property Photos = new Property(1, Integer.class, "photos", false, "PHOTOS");
        public final static Property Videos = new Property(2, Integer.class, "videos", false, "VIDEOS");
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
        public final static Property Comlete = new Property(4, boolean.class, "comlete", false, "COMLETE");
        public final static Property Backoff = new Property(5, int.class, "backoff", false, "BACKOFF");
        public final static Property ToBeProcessed = new Property(6, int.class, "toBeProcessed", false, "TO_BE_PROCESSED");
        public final static Property Processing = new Property(7, int.class, "processing", false, "PROCESSING");
        public final static Property WillNotBeProcessed = new Property(8, int.class, "willNotBeProcessed", false, "WILL_NOT_BE_PROCESSED");
        public final static Property Completed = new Property(9, int.class, "completed", false, "COMPLETED");
        public final static Property TotalFiles = new Property(10, int.class, "totalFiles", false, "TOTAL_FILES");
        public final static Property ExternalService = new Property(11, String.class, "externalService", false, "EXTERNAL_SERVICE");
    }

    public ExternalImportDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS an existing table is left as it is, even if its columns differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are quoted so that ORDER, an SQL keyword, works as a column name. _id is INTEGER
        // PRIMARY KEY, so it is the SQLite row id and is assigned on insert when left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EXTERNAL_IMPORT_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHOTOS\" INTEGER," + // 1: photos
                "\"VIDEOS\" INTEGER," + // 2: videos
                "\"ORDER\" INTEGER NOT NULL ," + // 3: order
                "\"COMLETE\" INTEGER NOT NULL ," + // 4: comlete
                "\"BACKOFF\" INTEGER NOT NULL ," + // 5: backoff
                "\"TO_BE_PROCESSED\" INTEGER NOT NULL ," + // 6: toBeProcessed
                "\"PROCESSING\" INTEGER NOT NULL ," + // 7: processing
                "\"WILL_NOT_BE_PROCESSED\" INTEGER NOT NULL ," + // 8: willNotBeProcessed
                "\"COMPLETED\" INTEGER NOT NULL ," + // 9: completed
                "\"TOTAL_FILES\" INTEGER NOT NULL ," + // 10: totalFiles
                "\"EXTERNAL_SERVICE\" TEXT);"); // 11: externalService
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXTERNAL_IMPORT_DB\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, ExternalImportDb entity) {
        // The statement is reused across entities. Clearing it first means a null field, which is
        // skipped below, binds as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer photos = entity.getPhotos();
        if (photos != null) {
            stmt.bindLong(2, photos);
        }
 
        Integer videos = entity.getVideos();
        if (videos != null) {
            stmt.bindLong(3, videos);
        }
        stmt.bindLong(4, entity.getOrder());
        // Stored as 1 or 0. readEntity reads it back as nonzero meaning true.
        stmt.bindLong(5, entity.isComplete() ? 1L: 0L);
        stmt.bindLong(6, entity.getBackoff());
        stmt.bindLong(7, entity.getToBeProcessed());
        stmt.bindLong(8, entity.getProcessing());
        // Indexes 9, 10 and 11 follow the column order willNotBeProcessed, completed, totalFiles,
        // matching Properties positions 8, 9 and 10.
        stmt.bindLong(9, entity.getWillNotBeProcessed());
        stmt.bindLong(10, entity.getCompleted());
        stmt.bindLong(11, entity.getTotalFiles());
 
        String externalService = entity.getExternalService();
        if (externalService != null) {
            stmt.bindString(12, externalService);
        }
    }

    @Override
    public Long getKey(ExternalImportDb entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public ExternalImportDb readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column, so the entity can be read from a cursor
        // whose columns for this table start later, as in a join.
        ExternalImportDb entity = new ExternalImportDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // photos
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // videos
            cursor.getInt(offset + 3), // order
            cursor.getShort(offset + 4) != 0, // comlete
            cursor.getInt(offset + 5), // backoff
            cursor.getInt(offset + 6), // toBeProcessed
            cursor.getInt(offset + 7), // processing
            cursor.getInt(offset + 8), // willNotBeProcessed
            cursor.getInt(offset + 9), // completed
            cursor.getInt(offset + 10), // totalFiles
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // externalService
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, ExternalImportDb entity, int offset) {
        // Overwrites every field of the given entity, setting id and the nullable fields to null
        // when their columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhotos(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setVideos(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOrder(cursor.getInt(offset + 3));
        // Any nonzero value counts as true, matching the 1 or 0 written by bindValues.
        entity.setComplete(cursor.getShort(offset + 4) != 0);
        entity.setBackoff(cursor.getInt(offset + 5));
        entity.setToBeProcessed(cursor.getInt(offset + 6));
        entity.setProcessing(cursor.getInt(offset + 7));
        entity.setWillNotBeProcessed(cursor.getInt(offset + 8));
        entity.setCompleted(cursor.getInt(offset + 9));
        entity.setTotalFiles(cursor.getInt(offset + 10));
        entity.setExternalService(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    public Long updateKeyAfterInsert(ExternalImportDb entity, long rowId) {
        // rowId is the value SQLite assigned; because _id aliases the row id, it becomes the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, at the same offset that readEntity uses.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public boolean isEntityUpdateable() {
        // true lets greenDAO accept update calls for this entity.
        return true;
    }

}
