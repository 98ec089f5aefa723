/*
 * Builds a MediaInfo for an image Uri. It first extracts metadata directories from the file, then
 * flags ZTE content. Next it adds file-system details, from the file itself for file: Uris or from
 * content queries for content: Uris. Finally it runs every registered parser whose directory class
 * matches against one shared builder. Parsers run in registration order for each directory, so a
 * later builder call follows an earlier one. If the file cannot be opened or read, a builder with
 * no metadata is returned. Failures in later steps are logged and skipped.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.brirotix.decoder.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import androidx.core.util.Pair;

public final class PhotoMetadataReader {

    public static class MetadataParsers {

        @SuppressWarnings({"unchecked", "rawtypes"})
        public static final ArrayList<Pair<Class, MetadataParser>> PARSERS = new ArrayList<>();

        static {
            // The image-format parsers below each read a width and height tag from their own
            // directory. The tag numbers differ per format.
            register(JpegDirectory.class, (directory, builder) -> {
                final int width = directory.getInt(3);
                final int height = directory.getInt(1);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(BmpDirectory.class, (directory, builder) -> {
                final int width = directory.getInt(2);
                final int height = directory.getInt(1);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(IcoDirectory.class, (directory, builder) -> {
                final int width = directory.getInt(2);
                final int height = directory.getInt(3);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(PngDirectory.class, (directory, builder) -> {
                final int width = directory.getInt(1);
                final int height = directory.getInt(2);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(PsdDirectory.class, (directory, builder) -> {
                final int width = directory.getInt(3);
                final int height = directory.getInt(2);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(WebpDirectory.class, (directory, builder) -> {
                int width = directory.getInt(2);
                int height = directory.getInt(1);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(GifHeaderDirectory.class, (directory, builder) -> {
                final int width = directory.getInt(2);
                final int height = directory.getInt(3);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            // ExifIFD0Directory has two parsers, and both run for the same directory in the order
            // registered.
            register(ExifIFD0Directory.class, (directory, builder) -> {
                // tag 274: orientation
                if (directory.hasTag(274)) {
                    builder.setRotation((short) directory.getInt(274));
                }
            });

            register(ExifIFD0Directory.class, (directory, builder) -> {
                // The date and its sub-second string are combined by ExifDateParser in the
                // device's default time zone. The builder changes only when that yields a date.
                final String dateString = directory.getString(306);
                final String subSecondString = directory.getString(37520);
                final Date date = ExifDateParser.parse(dateString, subSecondString, TimeZone.getDefault());
                if (date != null) {
                    builder.setImage(true);
                    builder.setTimestamp(date.getTime(), -3);
                }
            });

            register(ExifSubIfdDirectory.class, (directory, builder) -> {
                // Both the original and the digitized dates may call setTimestamp for one
                // directory, original first, each with its own second argument.
                final String originalDateString = directory.getString(36867);
                final String originalSubSecondString = directory.getString(37521);
                final Date originalDate = ExifDateParser.parse(originalDateString, originalSubSecondString, TimeZone.getDefault());
                if (originalDate != null) {
                    builder.setImage(true);
                    builder.setTimestamp(originalDate.getTime(), 0);
                }

                final String digitizedDateString = directory.getString(36868);
                final String digitizedSubSecondString = directory.getString(37522);
                final Date digitizedDate = ExifDateParser.parse(digitizedDateString, digitizedSubSecondString, TimeZone.getDefault());
                if (digitizedDate != null) {
                    builder.setImage(true);
                    builder.setTimestamp(digitizedDate.getTime(), -1);
                }
            });

            register(XmpDirectory.class, (directory, builder) -> {
                // The XMP metadata is stored as codec info whether or not a photo date is found.
                builder.setCodecInfo(directory.getXmpMeta());

                final Date photoDate = SphericalPhotoUtils.getLastPhotoDate(directory.getXmpMeta());
                if (photoDate != null) {
                    builder.setImage(true);
                    builder.setTimestamp(photoDate.getTime(), -2);
                }
            });

            register(FileSystemDirectory.class, (directory, builder) -> {
                builder.setMimeType(directory.getString(1));
                // The cast relies on tag 3 holding a Date. The content branch in readMetadata
                // stores exactly that.
                final Date modifiedDate = (Date) directory.getObject(3);
                if (modifiedDate != null) {
                    builder.setImage(true);
                    builder.setTimestamp(modifiedDate.getTime(), -1000);
                }
            });

            // A second XmpDirectory parser. It runs after the one above and after the ZTE check,
            // so its setKind(16) call comes after any setKind(8).
            register(XmpDirectory.class, (directory, builder) -> {
                if (RefocusUtils.isMtkRefocusable(directory.getXmpMeta())) {
                    builder.setKind(16);
                }
            });
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public static <T extends DuckyBase> void register(Class<T> type, MetadataParser<T> parser) {
            PARSERS.add(Pair.create(type, parser));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public static <T extends DuckyBase> Observable<MetadataParser<T>> parsersFor(T directory) {
            return Observable.fromIterable(PARSERS)
                    .filter(pair -> ((Class) pair.first).isInstance(directory))
                    .map(pair -> (MetadataParser<T>) pair.second)
                    ;
        }

    }

    public interface MetadataParser<D extends DuckyBase> {
        /**
         * A MetadataException is caught per parser in readMetadata, so one failing parser does not
         * stop the others.
         */
        void parse(D directory, MediaInfo.Builder builder) throws MetadataException;
    }

    public static MediaInfo readMetadata(Context context, Uri uri) {
        // Every return path builds from this builder, so an early return gives a MediaInfo with
        // only what the constructor set.
        final MediaInfo.Builder builder = new MediaInfo.Builder(1);

        final ExtractedMetadata metadata;
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (descriptor == null) {
                return builder.build();
            }
            metadata = ImageMetadataReader.b(descriptor.createInputStream(), descriptor.getLength());
        } catch (IOException | ImageProcessingException ex) {
            AppLog.warn("PhotoMetadataRetriever", "read photo metadata: %s", ex, uri);
            return builder.build();
        } finally {
            // Runs on both early returns and on success. The later ZTE check opens the Uri again
            // instead of using this descriptor.
            Utilities.closeQuietly(descriptor);
        }

        try {
            // An IOException here is only logged, and the kind is left unchanged.
            if (ZteMetadataDetector.detect(new UriStreamSource(context, uri))) {
                builder.setKind(8);
            }
        } catch (IOException ex) {
            AppLog.warn("PhotoMetadataRetriever", "read ZTE metadata: %s", ex, uri);
        }

        // Only file: and content: Uris get file-system details. Other schemes go straight to the
        // parsers.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            try {
                new FileSystemMetadataReader().read(new File(uri.getPath()), metadata);
            } catch (IOException ex) {
                AppLog.warn("PhotoMetadataRetriever", "FileMetadataReader uri=%s", ex, uri);
            }
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            // Tag 3 holds the modified date that the FileSystemDirectory parser reads back. Each query fills its
            // tags only if it succeeds.
            final FileSystemDirectory contentDirectory = new FileSystemDirectory();
            // Each row emitted overwrites tags 1 and 2, so the last row wins. The isEmpty check
            // below sees only values set by the time subscribe returns.
            getNameAndSize(context, uri).subscribe(pair -> {
                contentDirectory.setString(1, pair.first);
                contentDirectory.setLong(2, pair.second);
            }, error -> {
                AppLog.warn("PhotoMetadataRetriever", "query(name, size) uri=%s", error, uri);
            });
            getDateModified(context, uri).subscribe(lastModified -> {
                contentDirectory.setObject(3, lastModified);
            }, error -> {
                AppLog.warn("PhotoMetadataRetriever", "query(last_modified) uri=%s", error, uri);
            });
            // The directory is added only when at least one query stored a value, so
            // FileSystemDirectory parsers never run on an empty one.
            if (!contentDirectory.values.isEmpty()) {
                metadata.addDirectory(contentDirectory);
            }
        }

        // read the actual metadata
        //noinspection CheckResult
        Observable.just(metadata)
                .flatMap(meta -> Observable.fromIterable(meta.directories))
                .flatMap(directory -> MetadataParsers.parsersFor(directory).map(parser -> Pair.create(directory, parser)))
                .subscribe(pair -> {
                    // Any MetadataException is logged with the directory and the pipeline goes on
                    // to the next pair.
                    try {
                        //noinspection unchecked
                        ((MetadataParser) pair.second).parse((DuckyBase) pair.first, builder);
                    } catch (MetadataException ex) {
                        AppLog.warn("PhotoMetadataRetriever", "error while reading uri=%s directory=%s", ex, uri, pair.first);
                    }
                });

        // Returned even when some parsers failed, with whatever they set before failing.
        return builder.build();
    }

    public static Flowable<Pair<String, Long>> getNameAndSize(Context context, Uri uri) {
        return new ContentQuery(context, uri)
                .select(SqlExpression.of("_display_name"), SqlExpression.of("_size"))
                .mapRows(cursor -> Pair.create(cursor.getString(0), cursor.getLong(1)));
    }

    public static Flowable<Date> getDateModified(Context context, Uri uri) {
        return new ContentQuery(context, uri)
                .select(SqlExpression.of("date_modified"))
                .mapRows(cursor -> cursor.getLong(0))
                .filter(timestamp -> timestamp != 0)
                .map(timestamp -> new Date(timestamp * 1000L));
    }

}
