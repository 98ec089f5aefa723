/*
 * Rebuilds the music tables from scratch: each DAO-backed table is dropped and created again, so
 * every stored track, artist, album and playlist row is lost and those tables come back empty.
 * Three further tables are only dropped, leaving the schema without them.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.essence.MusicAlbumDbDao;
import com.brirotix.essence.MusicAlbumItemDbDao;
import com.brirotix.essence.MusicArtistDbDao;
import com.brirotix.essence.MusicArtistRootDbDao;
import com.brirotix.essence.MusicPlayerPlaylistDbDao;
import com.brirotix.essence.MusicPlayerPlaylistItemDbDao;
import com.brirotix.essence.MusicPlaylistDbDao;
import com.brirotix.essence.MusicPlaylistItemDbDao;
import com.brirotix.essence.MusicPlaylistRootDbDao;
import com.brirotix.essence.MusicTrackDbDao;

public class MusicDbUpgrader implements DatabaseMigration {
    @Override
    public void upgrade(SQLiteDatabase db) {
        // Each pair drops before it creates, so every table is recreated with the schema its DAO
        // defines now rather than kept with older columns.
        MusicTrackDbDao.dropTable(db, true);
        MusicTrackDbDao.createTable(db, true);

        MusicArtistRootDbDao.dropTable(db, true);
        MusicArtistRootDbDao.createTable(db, true);

        MusicArtistDbDao.dropTable(db, true);
        MusicArtistDbDao.createTable(db, true);

        MusicAlbumDbDao.dropTable(db, true);
        MusicAlbumDbDao.createTable(db, true);

        MusicAlbumItemDbDao.dropTable(db, true);
        MusicAlbumItemDbDao.createTable(db, true);

        MusicPlaylistRootDbDao.dropTable(db, true);
        MusicPlaylistRootDbDao.createTable(db, true);

        MusicPlaylistDbDao.dropTable(db, true);
        MusicPlaylistDbDao.createTable(db, true);

        MusicPlaylistItemDbDao.dropTable(db, true);
        MusicPlaylistItemDbDao.createTable(db, true);

        MusicPlayerPlaylistDbDao.dropTable(db, true);
        MusicPlayerPlaylistDbDao.createTable(db, true);

        MusicPlayerPlaylistItemDbDao.dropTable(db, true);
        MusicPlayerPlaylistItemDbDao.createTable(db, true);

        // IF EXISTS lets these drops run on databases where the table was never made; nothing
        // recreates them.
        db.execSQL("DROP TABLE IF EXISTS MUSIC_PLAYLIST_STORE_DB");
        db.execSQL("DROP TABLE IF EXISTS MUSIC_PLAYER_DB");
        db.execSQL("DROP TABLE IF EXISTS MUSIC_ALBUM_STORE_DB");
    }
}
