/*
 * Flattens a RemoteMediaItem into plain fields for playback display: text tags, a year-only date,
 * a duration in milliseconds, two image URLs and one stream URL. Each nested part of the item may
 * be null, and the constructor then leaves the matching fields null or zero. Display getters put
 * the file name in place of an empty title and a resource string in place of an empty artist.
 */
package unnamed;

import android.content.res.Resources;

import com.brirotix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MediaMetadata {
    /**
     * Parses and formats only a four-digit year, with US locale digits.
     */
    public static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.US);

    public long fileId;
    public String name;
    public String title;
    public String album;
    public String artist;
    public String track;
    public String date;
    public int durationMs;
    public String streamUrl;
    public String largeUrl;
    public String mediumUrl;

    public MediaMetadata(RemoteMediaItem item) {
        fileId = item.fileId;
        name = item.name;

        RemoteMediaItem.FileAttributes attrs = item.fileAttributes;
        title = attrs != null ? attrs.title : null;
        album = attrs != null ? attrs.album : null;
        artist = attrs != null ? attrs.artist : null;
        track = attrs != null ? attrs.track : null;
        date = attrs != null ? formatYear(attrs.date) : null;
        // Seconds become milliseconds, truncated: a duration of 183.75 gives 183750, and a missing
        // one gives 0.
        durationMs = (int) (1_000 * (attrs != null && attrs.duration != null ? attrs.duration : 0d));

        RemoteMediaItem.ImageUrls urls = item.imageUrls;
        mediumUrl = urls != null && urls.medium != null ? urls.medium.url : null;
        largeUrl = urls != null && urls.large != null ? urls.large.url : null;

        RemoteMediaItem.Streaming streaming = item.streaming;
        if (streaming != null) {
            // HLS wins; adaptive is used only when hls is null, and without streaming info
            // streamUrl stays null.
            streamUrl = streaming.hls != null ? streaming.hls : streaming.adaptive;
        }
    }

    public static String artistOrUnknown(Resources resources, String artist) {
        return NullSafeStrings.isEmpty(artist) ? resources.getString(R.string.music_unknown_artist) : artist;
    }

    public String getDisplayArtist(Resources resources) {
        return artistOrUnknown(resources, artist);
    }

    public long getFileId() {
        return fileId;
    }

    public String getDisplayTitle() {
        // Falls back to the file name when the title is null or empty.
        return NullSafeStrings.isEmpty(title) ? name : title;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public final String formatYear(String date) {
        // Strings of four characters or fewer come back as they are; longer ones are cut to the
        // year read from their start, e.g. "2014-05-01" gives "2014", and a string that fails to
        // parse is returned unchanged.
        if (date != null && date.length() > 4) {
            try {
                return YEAR_FORMAT.format(YEAR_FORMAT.parse(date));
            } catch (ParseException ignored) {
                // ignore
            }
        }
        return date;
    }
}
