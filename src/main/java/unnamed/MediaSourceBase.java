/*
 * Takes a snapshot of a VideoPlayer's current item, formats, position, duration and seek count at
 * construction, then answers questions about that media from the snapshot. Each getter that takes
 * a MediaInfo and a Format uses a MediaInfo value when one of its flags is set, falls back to the
 * Format field, and otherwise returns a sentinel. File name and size are resolved through the
 * content resolver. Subclasses supply run.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.brirotix.decoder.MediaInfo;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class MediaSourceBase implements Runnable {
    public final BitrateProfile timer;
    public final PlayerName source;
    public final int kind;
    public final Context context;
    public final Uri uri;
    public final MediaInfo mediaInfo;
    public final Format format;
    public final MediaInfo fallbackMediaInfo;
    public final Format fallbackFormat;
    public final long durationOverride;
    public final long timeBase;

    /**
     * With no current media item, uri, mediaInfo and fallbackMediaInfo are all null. As a result
     * isLocal and isNetwork return false and getContentSize returns -1.
     */
    public MediaSourceBase(Context context, VideoPlayer player) {
        this.context = context;
        this.source = player.getPlayerType();
        MediaSourceRequest currentItem = player.getCurrentMediaItem();
        this.uri = currentItem != null ? currentItem.getUri() : null;
        this.mediaInfo = currentItem != null ? currentItem.getMediaInfo() : null;
        this.format = player.getVideoFormat();
        this.fallbackMediaInfo = currentItem != null ? currentItem.getAlternateInfo() : null;
        this.fallbackFormat = player.getAudioFormat();
        this.timer = BitrateProfile.create();
        this.timeBase = player.getCurrentPosition();
        this.durationOverride = player.getDuration();
        this.kind = player.getSeekCount();
    }

    public long getTimeBase() {
        return this.timeBase;
    }

    /**
     * The _display_name query runs first. switchIfEmpty supplies a second query on the _data
     * column, reduced to its file name, with onErrorComplete applied to each step. blockingGet
     * waits for the outcome on the calling thread.
     */
    public static String queryDisplayName(final Context context, final Uri uri) {
        return (String) Maybe.fromCallable(() -> new ContentQuery(context, uri).queryString(SqlExpression.of("_display_name")))
                .onErrorComplete().switchIfEmpty(Maybe.fromCallable(() -> {
                    String string = new ContentQuery(context, uri).queryString(SqlExpression.of("_data"));
                    return string != null ? new File(string).getName() : null;
                }).onErrorComplete()).blockingGet();
    }

    /**
     * Content URIs try the provider's display name first. Any other scheme, or an empty result,
     * falls back to the URI's last path segment. The chosen name goes through
     * Utilities.getFileExtension, and a null uri gives null.
     */
    public String getFileName() {
        String decName = null;
        Uri uriVal = this.uri;
        if (uriVal != null) {
            String scheme = uriVal.getScheme();
            if (NullSafe.equalsSafe("content", scheme)) {
                decName = queryDisplayName(this.context, this.uri);
            }
            if (NullSafeStrings.isEmpty(decName)) {
                decName = this.uri.getLastPathSegment();
            }
            return Utilities.getFileExtension(decName);
        }
        return null;
    }

    /**
     * Returns -1 when there is no URI or its scheme is not local, and 0 when the resolver cannot
     * find the file or returns no descriptor. Otherwise it returns the descriptor's length. The
     * finally block closes the descriptor on every path, including the early returns.
     */
    public long getContentSize() {
        long size = 0;
        if (this.uri != null && isLocal()) {
            AssetFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = this.context.getContentResolver().openAssetFileDescriptor(this.uri, "r");
                return fileDescriptor != null ? fileDescriptor.getLength() : size;
            } catch (FileNotFoundException e) {
                return 0L;
            } finally {
                Utilities.closeQuietly(fileDescriptor);
            }
        }
        return -1L;
    }

    public boolean isNetwork() {
        String scheme = this.uri != null ? this.uri.getScheme() : null;
        return NullSafe.equalsSafe("http", scheme) || NullSafe.equalsSafe("https", scheme);
    }

    public boolean isLocal() {
        String scheme = this.uri != null ? this.uri.getScheme() : null;
        return NullSafe.equalsSafe("file", scheme) || NullSafe.equalsSafe("content", scheme) || NullSafe.equalsSafe("android.resource", scheme);
    }

    public boolean isLargeMedia() {
        return this.mediaInfo != null && ((this.mediaInfo.isLive() && this.mediaInfo.getFrameRate() >= 100.0d) || (this.mediaInfo.isPlayable() && this.mediaInfo.getPixelAspectRatio() >= 100.0d));
    }

    /**
     * Example: a MediaInfo that is not HDR makes the result format.codecs, and with both arguments
     * null the result is null.
     */
    public String getCodecs(MediaInfo mediaInfo, Format format) {
        return mediaInfo != null && mediaInfo.isHdr() ? mediaInfo.getCodecName() : format != null ? format.codecs : null;
    }

    public String getMimeType(MediaInfo mediaInfo, Format format) {
        return mediaInfo != null && mediaInfo.isEncrypted() ? mediaInfo.getLanguage() : format != null ? format.sampleMimeType : null;
    }

    public double getSampleRate(MediaInfo mediaInfo, Format format) {
        return mediaInfo != null && mediaInfo.isPlayable() ? mediaInfo.getPixelAspectRatio() : format != null ? format.sampleRate : -1.0d;
    }

    public long getDurationUs(MediaInfo mediaInfo, Format format) {
        // The bit rate: MediaInfo keeps it as its file size under the seekable flag.
        return mediaInfo != null && mediaInfo.isSeekable() ? mediaInfo.getFileSize() : format != null ? format.bitrate : -1L;
    }

    /**
     * A positive player duration wins, then a positive MediaInfo duration, and otherwise -1.
     * Example: durationOverride 0 with a MediaInfo duration of 5000 gives 5000.
     */
    public long getDuration() {
        return this.durationOverride > 0 ? this.durationOverride : (this.mediaInfo == null || this.mediaInfo.getDurationUs() <= 0) ? -1L : this.mediaInfo.getDurationUs();
    }

    public int getKind() {
        return this.kind;
    }
}
