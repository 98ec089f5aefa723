/*
 * A track record that moves between a server item, memory and a MusicTrackDb row. populate copies
 * a RemoteMediaItem's name, file attributes, cover URLs and stream URL, then marks the object
 * dirty. prepareValue writes every field into a given or new MusicTrackDb, and the MusicTrackDb
 * constructor reads the same fields back. Static helpers replace an empty album or artist name
 * with a localized "unknown" string.
 */
package unnamed;

import android.content.res.Resources;

import com.brirotix.R;
import com.brirotix.essence.MusicTrackDb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MusicTrack extends ResourceHolder<MusicTrackDb> {
  
  /**
   * This single formatter is used both to parse and to format in formatYear, so its output is
   * always a four-digit year.
   */
  public static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat( "yyyy", Locale.US );
  
  public final long trackId;
  public String fileName;
  public String title;
  public String album;
  public String artist;
  public String track;
  public String date;
  /**
   * Duration is in milliseconds; populate converts it from seconds.
   */
  public int duration;
  public String mediumCoverUrl;
  public String largeCoverUrl;
  /**
   * This key is derived from the medium cover URL in populate.
   */
  public String coverKey;
  public String streamUrl;

  public MusicTrack( long trackId ) {
    this.trackId = trackId;
  }

  /**
   * An album that NullSafeStrings.isEmpty reports as empty is shown as the localized "unknown album"
   * string.
   */
  public static String localizeAlbum( Resources resources, String album ) {
    return NullSafeStrings.isEmpty( album ) ? resources.getString( R.string.music_unknown_album ) : album;
  }

  public static String localizeArtist( Resources resources, String artist ) {
    return NullSafeStrings.isEmpty( artist ) ? resources.getString( R.string.music_unknown_artist ) : artist;
  }

  /**
   * Falls back to fileName when NullSafeStrings.isEmpty reports the title as empty.
   */
  public String getDisplayTitle() {
    if( !NullSafeStrings.isEmpty( title ) ) {
      return title;
    }
    return fileName;
  }

  public int getDuration() {
    return duration;
  }

  public String getStreamUrl() {
    return streamUrl;
  }

  public long getTrackId() {
    return trackId;
  }

  public String getLargeCoverUrl() {
    return largeCoverUrl;
  }

  public String getMediumCoverUrl() {
    return mediumCoverUrl;
  }

  public String getTrack() {
    return track;
  }

  public String getDate() {
    return date;
  }

  public void populate( RemoteMediaItem item ) {
    fileName = item.name;
    RemoteMediaItem.FileAttributes fileAttributes = item.fileAttributes;
    // Each attribute becomes null when the item has no fileAttributes.
    title = fileAttributes != null ? fileAttributes.title : null;
    album = fileAttributes != null ? fileAttributes.album : null;
    artist = fileAttributes != null ? fileAttributes.artist : null;
    track = fileAttributes != null ? fileAttributes.track : null;
    date = fileAttributes != null ? formatYear( fileAttributes.date ) : null;
    // A missing duration becomes 0. Seconds are converted to milliseconds and truncated, so
    // 215.4567 becomes 215456.
    double durationSeconds = fileAttributes != null && fileAttributes.duration != null ? fileAttributes.duration : 0;
    duration = ( int )( durationSeconds * 1000 );
    RemoteMediaItem.ImageUrls imageUrls = item.imageUrls;
    RemoteMediaItem.ImageUrl middleImageUrl = imageUrls != null ? imageUrls.medium : null;
    mediumCoverUrl = middleImageUrl != null ? middleImageUrl.url : null;
    RemoteMediaItem.ImageUrl largeImageUrl = imageUrls != null ? imageUrls.large : null;
    largeCoverUrl = largeImageUrl != null ? largeImageUrl.url : null;
    // Slashes are replaced by dashes, so "a/b.jpg" gives "album-cover-a-b.jpg". With no medium
    // cover the key is "album-cover-none".
    coverKey = "album-cover-" + ( mediumCoverUrl != null ? mediumCoverUrl.replace( '/', '-' ) : "none" );
    RemoteMediaItem.Streaming streaming = item.streaming;
    if( streaming != null ) {
      // HLS is preferred over adaptive. When the item has no streaming block, streamUrl keeps its
      // earlier value.
      streamUrl = streaming.hls == null ? streaming.adaptive : streaming.hls;
    }
    markDirty();
  }

  public final String formatYear( String date ) {
    String result = date;
    // Strings of four characters or fewer are returned unchanged. Longer ones are parsed for a
    // leading year: text that starts with four year digits followed by "-" and more comes back as
    // just those four digits. A string that fails to parse is kept as it was.
    if( date != null && date.length() > 4 ) {
      try {
        result = YEAR_FORMAT.format( YEAR_FORMAT.parse( date ) );
      } catch( ParseException unused ) {
        // ignore
      }
    }
    return result;
  }

  @Override
  public MusicTrackDb prepareValue( MusicTrackDb musicTrackDb ) {
    // A null row yields a fresh MusicTrackDb; otherwise the given row is overwritten in place and
    // returned.
    MusicTrackDb result = musicTrackDb == null ? new MusicTrackDb() : musicTrackDb;
    result.setTrackId( trackId );
    result.setFileName( fileName );
    result.setTitle( title );
    result.setAlbum( album );
    result.setArtist( artist );
    result.setTrack( track );
    result.setDate( date );
    result.setDuration( duration );
    result.setMediumCoverUrl( mediumCoverUrl );
    result.setLargeCoverUrl( largeCoverUrl );
    result.setCoverKey( coverKey );
    result.setStreamUrl( streamUrl );
    return result;
  }

  public String getAlbum() {
    return album;
  }

  public String getDisplayArtist( Resources resources ) {
    return localizeArtist( resources, artist );
  }

  public MusicTrack( MusicTrackDb musicTrackDb ) {
    // The row goes to the superclass first. The fields copied below mirror, one for one, the ones
    // prepareValue writes.
    super( musicTrackDb );
    trackId = musicTrackDb.getTrackId();
    fileName = musicTrackDb.getFileName();
    title = musicTrackDb.getTitle();
    album = musicTrackDb.getAlbum();
    artist = musicTrackDb.getArtist();
    track = musicTrackDb.getTrack();
    date = musicTrackDb.getDate();
    duration = musicTrackDb.getDuration();
    mediumCoverUrl = musicTrackDb.getMediumCoverUrl();
    largeCoverUrl = musicTrackDb.getLargeCoverUrl();
    coverKey = musicTrackDb.getCoverKey();
    streamUrl = musicTrackDb.getStreamUrl();
  }

  public String getArtist() {
    return artist;
  }

}
