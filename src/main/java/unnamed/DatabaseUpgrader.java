/*
 * Upgrades the database by dropping and recreating ten music tables, one DAO at a time, so their
 * existing rows are discarded rather than migrated. Each block pairs a drop with a create for the
 * same DAO; swapping the two calls would leave that table missing. The tables are handled in a
 * fixed sequence from tracks through player playlist items, and a new music table needs its own
 * drop-create pair here.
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

public class DatabaseUpgrader implements DatabaseMigration {

    /**
     * Keeps no state of its own, so running it again just empties the same tables again.
     */
    @Override
    public void upgrade(SQLiteDatabase db) {
        {
            MusicTrackDbDao.dropTable(db, true);
            MusicTrackDbDao.createTable(db, true);
        }
        {
            MusicArtistRootDbDao.dropTable(db, true);
            MusicArtistRootDbDao.createTable(db, true);
        }
        {
            MusicArtistDbDao.dropTable(db, true);
            MusicArtistDbDao.createTable(db, true);
        }
        {
            MusicAlbumDbDao.dropTable(db, true);
            MusicAlbumDbDao.createTable(db, true);
        }
        {
            MusicAlbumItemDbDao.dropTable(db, true);
            MusicAlbumItemDbDao.createTable(db, true);
        }
        {
            MusicPlaylistRootDbDao.dropTable(db, true);
            MusicPlaylistRootDbDao.createTable(db, true);
        }
        {
            MusicPlaylistDbDao.dropTable(db, true);
            MusicPlaylistDbDao.createTable(db, true);
        }
        {
            MusicPlaylistItemDbDao.dropTable(db, true);
            MusicPlaylistItemDbDao.createTable(db, true);
        }
        {
            MusicPlayerPlaylistDbDao.dropTable(db, true);
            MusicPlayerPlaylistDbDao.createTable(db, true);
        }
        {
            MusicPlayerPlaylistItemDbDao.dropTable(db, true);
            MusicPlayerPlaylistItemDbDao.createTable(db, true);
        }
    }
}
