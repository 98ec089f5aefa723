package com.brirotix.essence;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import unnamed.jf6;
import unnamed.lf6;
import unnamed.sf6;
import unnamed.tf6;

/**
 * Holds one DAO per entity class. Each DAO is built from its own config, taken from the map
 * DaoMaster filled.
 */
public class DaoSession extends lf6 {

    public final tf6 musicTrackDaoConfig;
    public final tf6 musicArtistRootDaoConfig;
    public final tf6 musicArtistDaoConfig;
    public final tf6 musicAlbumDaoConfig;
    public final tf6 musicAlbumItemDaoConfig;
    public final tf6 musicPlaylistRootDaoConfig;
    public final tf6 musicPlaylistDaoConfig;
    public final tf6 musicPlaylistItemDaoConfig;
    public final tf6 musicPlayerPlaylistDaoConfig;
    public final tf6 musicPlayerPlaylistItemDaoConfig;
    public final tf6 externalImportDaoConfig;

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

    /**
     * daoConfigMap must contain every DAO class listed below. Map.get returns null for a missing
     * class and the clone call then throws.
     */
    public DaoSession(SQLiteDatabase db, sf6 identityScope,
            Map<Class<? extends jf6<?, ?>>, tf6> daoConfigMap) {
        super(db);

        // Each config is cloned from the map before h(identityScope) is applied to it, so the
        // scope is set on the session's clone.
        musicTrackDaoConfig = daoConfigMap.get(MusicTrackDbDao.class).clone();
        musicTrackDaoConfig.h(identityScope);

        musicArtistRootDaoConfig = daoConfigMap.get(MusicArtistRootDbDao.class).clone();
        musicArtistRootDaoConfig.h(identityScope);

        musicArtistDaoConfig = daoConfigMap.get(MusicArtistDbDao.class).clone();
        musicArtistDaoConfig.h(identityScope);

        musicAlbumDaoConfig = daoConfigMap.get(MusicAlbumDbDao.class).clone();
        musicAlbumDaoConfig.h(identityScope);

        musicAlbumItemDaoConfig = daoConfigMap.get(MusicAlbumItemDbDao.class).clone();
        musicAlbumItemDaoConfig.h(identityScope);

        musicPlaylistRootDaoConfig = daoConfigMap.get(MusicPlaylistRootDbDao.class).clone();
        musicPlaylistRootDaoConfig.h(identityScope);

        musicPlaylistDaoConfig = daoConfigMap.get(MusicPlaylistDbDao.class).clone();
        musicPlaylistDaoConfig.h(identityScope);

        musicPlaylistItemDaoConfig = daoConfigMap.get(MusicPlaylistItemDbDao.class).clone();
        musicPlaylistItemDaoConfig.h(identityScope);

        musicPlayerPlaylistDaoConfig = daoConfigMap.get(MusicPlayerPlaylistDbDao.class).clone();
        musicPlayerPlaylistDaoConfig.h(identityScope);

        musicPlayerPlaylistItemDaoConfig = daoConfigMap.get(MusicPlayerPlaylistItemDbDao.class).clone();
        musicPlayerPlaylistItemDaoConfig.h(identityScope);

        externalImportDaoConfig = daoConfigMap.get(ExternalImportDbDao.class).clone();
        externalImportDaoConfig.h(identityScope);

        // The DAOs are built only after every config has its identity scope.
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

        // Maps each entity class to its DAO. The class must be the entity that DAO handles, or
        // lookups by entity type reach the wrong table.
        c(MusicTrackDb.class, musicTrackDao);
        c(MusicArtistRootDb.class, musicArtistRootDao);
        c(MusicArtistDb.class, musicArtistDao);
        c(MusicAlbumDb.class, musicAlbumDao);
        c(MusicAlbumItemDb.class, musicAlbumItemDao);
        c(MusicPlaylistRootDb.class, musicPlaylistRootDao);
        c(MusicPlaylistDb.class, musicPlaylistDao);
        c(MusicPlaylistItemDb.class, musicPlaylistItemDao);
        c(MusicPlayerPlaylistDb.class, musicPlayerPlaylistDao);
        c(MusicPlayerPlaylistItemDb.class, musicPlayerPlaylistItemDao);
        c(ExternalImportDb.class, externalImportDao);
    }
    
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
