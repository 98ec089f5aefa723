/*
 * Sets up the greenDAO schema for the music and import tables. The constructor registers each DAO
 * class with AbstractDaoMaster so that a config per DAO lands in daoConfigMap. The static methods
 * create or drop every table, and the open helpers hook table creation and upgrade into
 * SQLiteOpenHelper's lifecycle. newSession then hands daoConfigMap to a DaoSession, which builds
 * the actual DAO instances.
 */
package com.brirotix.essence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 158): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. Raising it
     * makes the next open call onUpgrade, which for DevOpenHelper wipes all data.
     */
    public static final int SCHEMA_VERSION = 158;

    /** Registers all DAO classes. */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MusicTrackDbDao.class);
        registerDaoClass(MusicArtistRootDbDao.class);
        registerDaoClass(MusicArtistDbDao.class);
        registerDaoClass(MusicAlbumDbDao.class);
        registerDaoClass(MusicAlbumItemDbDao.class);
        registerDaoClass(MusicPlaylistRootDbDao.class);
        registerDaoClass(MusicPlaylistDbDao.class);
        registerDaoClass(MusicPlaylistItemDbDao.class);
        registerDaoClass(MusicPlayerPlaylistDbDao.class);
        registerDaoClass(MusicPlayerPlaylistItemDbDao.class);
        registerDaoClass(ExternalImportDbDao.class);
    }

    /**
     * ifNotExists is passed to each createTable; with false, a table that already exists makes
     * execSQL throw.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MusicTrackDbDao.createTable(db, ifNotExists);
        MusicArtistRootDbDao.createTable(db, ifNotExists);
        MusicArtistDbDao.createTable(db, ifNotExists);
        MusicAlbumDbDao.createTable(db, ifNotExists);
        MusicAlbumItemDbDao.createTable(db, ifNotExists);
        MusicPlaylistRootDbDao.createTable(db, ifNotExists);
        MusicPlaylistDbDao.createTable(db, ifNotExists);
        MusicPlaylistItemDbDao.createTable(db, ifNotExists);
        MusicPlayerPlaylistDbDao.createTable(db, ifNotExists);
        MusicPlayerPlaylistItemDbDao.createTable(db, ifNotExists);
        ExternalImportDbDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists false, dropping a table that does not exist throws.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MusicTrackDbDao.dropTable(db, ifExists);
        MusicArtistRootDbDao.dropTable(db, ifExists);
        MusicArtistDbDao.dropTable(db, ifExists);
        MusicAlbumDbDao.dropTable(db, ifExists);
        MusicAlbumItemDbDao.dropTable(db, ifExists);
        MusicPlaylistRootDbDao.dropTable(db, ifExists);
        MusicPlaylistDbDao.dropTable(db, ifExists);
        MusicPlaylistItemDbDao.dropTable(db, ifExists);
        MusicPlayerPlaylistDbDao.dropTable(db, ifExists);
        MusicPlayerPlaylistItemDbDao.dropTable(db, ifExists);
        ExternalImportDbDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The version passed here is the one SQLiteOpenHelper checks on each open.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here, because onCreate runs only for a database that has no stored
            // version yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        protected DevOpenHelper() {
            super(null, null, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so the upgrade succeeds even when some tables were never created.
            // All rows are lost before onCreate rebuilds the empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoSession newSession() {
        // Each session gets the IdentityScopeType.Session identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Uses the given identity scope instead of the session default; for example,
     * IdentityScopeType.None gives DAOs without an identity scope.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
