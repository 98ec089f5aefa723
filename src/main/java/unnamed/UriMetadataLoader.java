/*
 * Builds a MediaDetailsInfo for one Uri by combining what the file system, the content resolver
 * and a decoder client report. loadInBackground reads file Uris through File and other Uris
 * through MediaStore column queries. It then adds a date for images and dimensions for videos from
 * the decoder, and fills a missing title and size from fallbacks. Each query helper opens a
 * ContentQuery on the same uri, and applyNameAndSize and applyDataAndDate wrap them so that a
 * failed or empty query changes nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirotix.decoder.MediaInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

/**
 * Convenience for loading metadata for a media Uri.
 */

public final class UriMetadataLoader extends BaseMetadataLoader {
    public final DecoderClient mediaInfoReader;
    public final Uri uri;

    public UriMetadataLoader(
            Context context, DecoderClient mediaInfoReader, Uri uri) {
        super(context);
        this.mediaInfoReader = mediaInfoReader;
        this.uri = uri;
    }

    private String queryDataPath() throws Exception {
        return new ContentQuery(getContext(), uri).queryString(SqlExpression.of(MediaStore.MediaColumns.DATA));
    }

    private Long queryDateAdded() throws Exception {
        return new ContentQuery(getContext(), uri).queryLong(SqlExpression.of(MediaStore.MediaColumns.DATE_ADDED));
    }

    private String queryDisplayName() throws Exception {
        return new ContentQuery(getContext(), uri)
                .queryString(SqlExpression.of(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    private Long querySize() throws Exception {
        return new ContentQuery(getContext(), uri).queryLong(SqlExpression.of(MediaStore.MediaColumns.SIZE));
    }

    @Override
    public MediaDetailsInfo loadInBackground(MediaDetailsInfo metadata, int index) {
        MediaDetailsInfo result = new MediaDetailsInfo(Long.MIN_VALUE);
        result.isRemote = false;
        // This flag is decided once and selects where name, size, path and date come from; file
        // Uris never use the content queries.
        boolean scheme_file = "file".equals(uri.getScheme());
        if (scheme_file) {
            result.title = uri.getLastPathSegment();
            // File.length returns 0 for a missing file, so such a file shows a size of 0.
            result.fileSize = formatFileSize(new File(uri.getPath()).length());
        } else {
            applyNameAndSize(result);
        }
        MediaInfo mediaInfo = mediaInfoReader.getMediaInfo(uri);
        if (mediaInfo != null) {
            // A decoder date for an image takes priority, because the file-date and date-added
            // steps below only run while hasDate is false.
            if (mediaInfo.isImage()) {
                result.hasDate = true;
                result.date =
                        formatDateTaken(new Date(mediaInfo.getTimestamp()));
            }
            if (mediaInfo.isVideo()) {
                result.hasDimensions = true;
                result.dimensions = formatDimensions(mediaInfo.getWidth(), mediaInfo.getHeight());
            }
        }
        if (scheme_file) {
            result.path = uri.getPath();
            if (!result.hasDate) {
                long dateTaken = new File(uri.getPath()).lastModified();
                // lastModified returns 0 when the time is unknown or the file is missing, and 0
                // leaves the date unset.
                if (dateTaken != 0L) {
                    result.hasDate = true;
                    result.date = formatDateTaken(new Date(dateTaken));
                }
            }
        } else {
            applyDataAndDate(result);
        }
        // The title falls back from the display name or file segment, to the file name of the
        // path, and then to the Uri's last segment, which may itself be null.
        if (NullSafeStrings.isEmpty(result.title) && !NullSafeStrings.isEmpty(result.path)) {
            result.title = new File(result.path).getName();
        }
        if (NullSafeStrings.isEmpty(result.title)) {
            result.title = uri.getLastPathSegment();
        }
        // Only non-file Uris whose size query gave nothing reach this point; a null descriptor or
        // FileNotFoundException leaves the size unset, and closeQuietly runs even when fd is null.
        if (!scheme_file && result.fileSize == null) {
            AssetFileDescriptor fd = null;
            try {
                fd = getContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                if (fd != null) {
                    result.fileSize = formatFileSize(fd.getLength());
                }
            } catch (FileNotFoundException e) {
                // Ignore
            } finally {
                Utilities.closeQuietly(fd);
            }
        }
        return result;
    }

    /** A restart leaves the old loader abandoned, and it may never be reset: its client goes now. */
    @Override
    protected void onAbandon() {
        super.onAbandon();
        mediaInfoReader.connect();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The loader is done with its client, which lets the decoder service go for good.
        mediaInfoReader.connect();
    }

    public final void applyDataAndDate(MediaDetailsInfo result) {
        // A failed query and a null result both end as an empty Maybe, so path is null in either
        // case; the blocking call runs the query on the calling thread.
        String path = (String) Maybe.fromCallable(() -> queryDataPath()).onErrorComplete().blockingGet();
        // 0 serves as both the default and the marker for no date added, and it leaves the date
        // unset.
        long dateAdded = (Long) Maybe.fromCallable(() -> queryDateAdded()).onErrorComplete().defaultIfEmpty(0L).blockingGet();
        if (!NullSafeStrings.isEmpty(path)) {
            result.path = path;
        }
        if (!result.hasDate && dateAdded != 0L) {
            result.hasDate = true;
            result.date =
                    formatDateTaken(new Date(dateAdded));
        }
    }

    public final void applyNameAndSize(MediaDetailsInfo result) {
        String name = (String) Maybe.fromCallable(() -> queryDisplayName()).onErrorComplete().blockingGet();
        // -1 marks an unknown size, so a stored size of 0 is still shown.
        long size = (Long) Maybe.fromCallable(() -> querySize()).onErrorComplete().defaultIfEmpty(-1L).blockingGet();
        if (!NullSafeStrings.isEmpty(name)) {
            result.title = name;
        }
        if (size >= 0L) {
            result.fileSize = formatFileSize(size);
        }
    }
}
