/*
 * Migrates the music schema by creating the six new music tables and then dropping the six old
 * track, album, artist and playlist tables. No rows are copied from the old tables to the new
 * ones.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.essence.MusicAlbumDbDao;
import com.brirotix.essence.MusicAlbumItemDbDao;
import com.brirotix.essence.MusicArtistDbDao;
import com.brirotix.essence.MusicPlaylistDbDao;
import com.brirotix.essence.MusicPlaylistItemDbDao;
import com.brirotix.essence.MusicTrackDbDao;

public class MusicDatabaseUpgrader implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db) {
        MusicTrackDbDao.createTable(db, true);
        MusicArtistDbDao.createTable(db, true);
        MusicAlbumDbDao.createTable(db, true);
        MusicAlbumItemDbDao.createTable(db, true);
        MusicPlaylistDbDao.createTable(db, true);
        MusicPlaylistItemDbDao.createTable(db, true);

        // IF EXISTS lets this step succeed on a database where some of the old tables were never
        // created.
        db.execSQL("DROP TABLE IF EXISTS AUDIO_TRACK");
        db.execSQL("DROP TABLE IF EXISTS MEDIA_ALBUM");
        db.execSQL("DROP TABLE IF EXISTS MEDIA_ARTIST");
        db.execSQL("DROP TABLE IF EXISTS MEDIA_PLAYLIST");
        db.execSQL("DROP TABLE IF EXISTS MEDIA_TRACK");
        db.execSQL("DROP TABLE IF EXISTS MEDIA_TRACK_PLAYLIST_RELATION");
    }
}
