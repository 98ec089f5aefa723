/*
 * Builds the per-session set of DAOs for the eleven tables. For each DAO class, the constructor
 * clones its DaoConfig from the master's map and applies the requested identity scope. It then
 * constructs the DAO on that config and registers it under its entity class, so AbstractDaoSession
 * can route generic entity operations to the right DAO. Configs must be cloned and scoped before
 * any DAO is created on them.
 */
package com.brirotix.essence;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;


public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each one carries the identity scope set in this
     * session's constructor.
     */
    public final DaoConfig musicTrackDaoConfig;
    public final DaoConfig musicArtistRootDaoConfig;
    public final DaoConfig musicArtistDaoConfig;
    public final DaoConfig musicAlbumDaoConfig;
    public final DaoConfig musicAlbumItemDaoConfig;
    public final DaoConfig musicPlaylistRootDaoConfig;
    public final DaoConfig musicPlaylistDaoConfig;
    public final DaoConfig musicPlaylistItemDaoConfig;
    public final DaoConfig musicPlayerPlaylistDaoConfig;
    public final DaoConfig musicPlayerPlaylistItemDaoConfig;
    public final DaoConfig externalImportDaoConfig;

    /**
     * Created once in the constructor; each getter returns the same instance every time.
     */
    public final MusicTrackDbDao musicTrackDao;
    public final MusicArtistRootDbDao musicArtistRootDao;
    public final MusicArtistDbDao musicArtistDao;
    public final MusicAlbumDbDao musicAlbumDao;
    public final MusicAlbumItemDbDao musicAlbumItemDao;
    public final MusicPlaylistRootDbDao musicPlaylistRootDao;
    public final MusicPlaylistDbDao musicPlaylistDao;
    public final MusicPlaylistItemDbDao musicPlaylistItemDao;
    public final MusicPlayerPlaylistDbDao musicPlayerPlaylistDao;
    public final MusicPlayerPlaylistItemDbDao musicPlayerPlaylistItemDao;
    public final ExternalImportDbDao externalImportDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType identityScope,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Must run first; the DAOs created below take this session as their owner.
        super(db);

        // Each config is cloned from the map before initIdentityScope(identityScope) is applied to it, so the
        // scope is set on the session's clone.
        musicTrackDaoConfig = daoConfigMap.get(MusicTrackDbDao.class).clone();
        // With IdentityScopeType.Session, loading the same key twice in this session yields the
        // same object; with None, no scope is kept.
        musicTrackDaoConfig.initIdentityScope(identityScope);

        // daoConfigMap.get returns null for a class DaoMaster did not register, and clone would
        // then throw NullPointerException. The map must therefore come from a DaoMaster with all
        // eleven DAO classes registered.
        musicArtistRootDaoConfig = daoConfigMap.get(MusicArtistRootDbDao.class).clone();
        musicArtistRootDaoConfig.initIdentityScope(identityScope);

        musicArtistDaoConfig = daoConfigMap.get(MusicArtistDbDao.class).clone();
        musicArtistDaoConfig.initIdentityScope(identityScope);

        musicAlbumDaoConfig = daoConfigMap.get(MusicAlbumDbDao.class).clone();
        musicAlbumDaoConfig.initIdentityScope(identityScope);

        musicAlbumItemDaoConfig = daoConfigMap.get(MusicAlbumItemDbDao.class).clone();
        musicAlbumItemDaoConfig.initIdentityScope(identityScope);

        musicPlaylistRootDaoConfig = daoConfigMap.get(MusicPlaylistRootDbDao.class).clone();
        musicPlaylistRootDaoConfig.initIdentityScope(identityScope);

        musicPlaylistDaoConfig = daoConfigMap.get(MusicPlaylistDbDao.class).clone();
        musicPlaylistDaoConfig.initIdentityScope(identityScope);

        musicPlaylistItemDaoConfig = daoConfigMap.get(MusicPlaylistItemDbDao.class).clone();
        musicPlaylistItemDaoConfig.initIdentityScope(identityScope);

        musicPlayerPlaylistDaoConfig = daoConfigMap.get(MusicPlayerPlaylistDbDao.class).clone();
        musicPlayerPlaylistDaoConfig.initIdentityScope(identityScope);

        musicPlayerPlaylistItemDaoConfig = daoConfigMap.get(MusicPlayerPlaylistItemDbDao.class).clone();
        musicPlayerPlaylistItemDaoConfig.initIdentityScope(identityScope);

        externalImportDaoConfig = daoConfigMap.get(ExternalImportDbDao.class).clone();
        externalImportDaoConfig.initIdentityScope(identityScope);

        // DAOs are constructed only after every config is scoped, and each one receives this
        // session.
        musicTrackDao = new MusicTrackDbDao(musicTrackDaoConfig, this);
        musicArtistRootDao = new MusicArtistRootDbDao(musicArtistRootDaoConfig, this);
        musicArtistDao = new MusicArtistDbDao(musicArtistDaoConfig, this);
        musicAlbumDao = new MusicAlbumDbDao(musicAlbumDaoConfig, this);
        musicAlbumItemDao = new MusicAlbumItemDbDao(musicAlbumItemDaoConfig, this);
        musicPlaylistRootDao = new MusicPlaylistRootDbDao(musicPlaylistRootDaoConfig, this);
        musicPlaylistDao = new MusicPlaylistDbDao(musicPlaylistDaoConfig, this);
        musicPlaylistItemDao = new MusicPlaylistItemDbDao(musicPlaylistItemDaoConfig, this);
        musicPlayerPlaylistDao = new MusicPlayerPlaylistDbDao(musicPlayerPlaylistDaoConfig, this);
        musicPlayerPlaylistItemDao = new MusicPlayerPlaylistItemDbDao(musicPlayerPlaylistItemDaoConfig, this);
        externalImportDao = new ExternalImportDbDao(externalImportDaoConfig, this);

        // Keys are entity classes, not DAO classes. A session call with a MusicTrackDb object
        // looks up musicTrackDao here, and an entity class left out would have no DAO to route to.
        registerDao(MusicTrackDb.class, musicTrackDao);
        registerDao(MusicArtistRootDb.class, musicArtistRootDao);
        registerDao(MusicArtistDb.class, musicArtistDao);
        registerDao(MusicAlbumDb.class, musicAlbumDao);
        registerDao(MusicAlbumItemDb.class, musicAlbumItemDao);
        registerDao(MusicPlaylistRootDb.class, musicPlaylistRootDao);
        registerDao(MusicPlaylistDb.class, musicPlaylistDao);
        registerDao(MusicPlaylistItemDb.class, musicPlaylistItemDao);
        registerDao(MusicPlayerPlaylistDb.class, musicPlayerPlaylistDao);
        registerDao(MusicPlayerPlaylistItemDb.class, musicPlayerPlaylistItemDao);
        registerDao(ExternalImportDb.class, externalImportDao);
    }
    
    /**
     * The fields are final and have no setters, so the DAOs cannot be swapped after construction.
     */
    public ExternalImportDbDao getExternalImportDao() {
        return externalImportDao;
    }

    public MusicAlbumDbDao getMusicAlbumDao() {
        return musicAlbumDao;
    }

    public MusicAlbumItemDbDao getMusicAlbumItemDao() {
        return musicAlbumItemDao;
    }

    public MusicArtistDbDao getMusicArtistDao() {
        return musicArtistDao;
    }

    public MusicArtistRootDbDao getMusicArtistRootDao() {
        return musicArtistRootDao;
    }

    public MusicPlayerPlaylistDbDao getMusicPlayerPlaylistDao() {
        return musicPlayerPlaylistDao;
    }

    public MusicPlayerPlaylistItemDbDao getMusicPlayerPlaylistItemDao() {
        return musicPlayerPlaylistItemDao;
    }

    public MusicPlaylistDbDao getMusicPlaylistDao() {
        return musicPlaylistDao;
    }

    public MusicPlaylistItemDbDao getMusicPlaylistItemDao() {
        return musicPlaylistItemDao;
    }

    public MusicPlaylistRootDbDao getMusicPlaylistRootDao() {
        return musicPlaylistRootDao;
    }

    public MusicTrackDbDao getMusicTrackDao() {
        return musicTrackDao;
    }

}
