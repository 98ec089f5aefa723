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

/**
 * Reads what metadata it can from a uri into a MediaInfo. Read failures are logged and never
 * thrown, so callers always get a built result, possibly with only defaults.
 */
public final class PhotoMetadataReader {

    public static class MetadataParsers {

        @SuppressWarnings({"unchecked", "rawtypes"})
        public static final ArrayList<c8<Class, MetadataParser>> PARSERS = new ArrayList<>();

        static {
            register(k60.class, (directory, builder) -> {
                final int width = directory.i(3);
                final int height = directory.i(1);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(h30.class, (directory, builder) -> {
                final int width = directory.i(2);
                final int height = directory.i(1);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(t50.class, (directory, builder) -> {
                final int width = directory.i(2);
                final int height = directory.i(3);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(z60.class, (directory, builder) -> {
                final int width = directory.i(1);
                final int height = directory.i(2);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(v60.class, (directory, builder) -> {
                final int width = directory.i(3);
                final int height = directory.i(2);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(c70.class, (directory, builder) -> {
                int width = directory.i(2);
                int height = directory.i(1);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(n50.class, (directory, builder) -> {
                final int width = directory.i(2);
                final int height = directory.i(3);
                builder.setVideo(true);
                builder.setWidth(width);
                builder.setHeight(height);
            });

            register(m30.class, (directory, builder) -> {
                // tag 274: orientation
                if (directory.b(274)) {
                    // The orientation value is narrowed to a short.
                    builder.setRotation((short) directory.i(274));
                }
            });

            register(m30.class, (directory, builder) -> {
                final String dateString = directory.n(306);
                final String subSecondString = directory.q(37520);
                // A missing or unparsable date gives null, and then nothing is set. Each date
                // source passes its own second argument to setTimestamp: 0 original, -1 digitized,
                // -2 photo date, -3 this one, -1000 content modified date.
                final Date date = ExifDateParser.parse(dateString, subSecondString, TimeZone.getDefault());
                if (date != null) {
                    builder.setImage(true);
                    builder.setTimestamp(date.getTime(), -3);
                }
            });

            register(r30.class, (directory, builder) -> {
                final String originalDateString = directory.n(36867);
                final String originalSubSecondString = directory.q(37521);
                final Date originalDate = ExifDateParser.parse(originalDateString, originalSubSecondString, TimeZone.getDefault());
                if (originalDate != null) {
                    builder.setImage(true);
                    builder.setTimestamp(originalDate.getTime(), 0);
                }

                final String digitizedDateString = directory.n(36868);
                final String digitizedSubSecondString = directory.q(37522);
                final Date digitizedDate = ExifDateParser.parse(digitizedDateString, digitizedSubSecondString, TimeZone.getDefault());
                if (digitizedDate != null) {
                    builder.setImage(true);
                    builder.setTimestamp(digitizedDate.getTime(), -1);
                }
            });

            register(f70.class, (directory, builder) -> {
                builder.setCodecInfo(directory.P());

                final Date photoDate = SphericalPhotoUtils.getLastPhotoDate(directory.P());
                if (photoDate != null) {
                    builder.setImage(true);
                    builder.setTimestamp(photoDate.getTime(), -2);
                }
            });

            register(k50.class, (directory, builder) -> {
                builder.setMimeType(directory.q(1));
                final Date modifiedDate = directory.d(3);
                if (modifiedDate != null) {
                    builder.setImage(true);
                    builder.setTimestamp(modifiedDate.getTime(), -1000);
                }
            });

            register(f70.class, (directory, builder) -> {
                if (RefocusUtils.isMtkRefocusable(directory.P())) {
                    builder.setKind(16);
                }
            });
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public static <T extends x20> void register(Class<T> type, MetadataParser<T> parser) {
            // Appends only. Registration order is the order parsers run for a directory.
            PARSERS.add(c8.a(type, parser));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public static <T extends x20> Observable<MetadataParser<T>> parsersFor(T directory) {
            return Observable.J(PARSERS)
                    .y(pair -> ((Class) pair.a).isInstance(directory))
                    .P(pair -> (MetadataParser<T>) pair.b)
                    ;
        }

    }

    public interface MetadataParser<D extends x20> {
        void parse(D directory, MediaInfo.Builder builder) throws a30;
    }

    /**
     * Only a failure to open or parse the stream returns early. Later steps log their failures and
     * still let the parsers run.
     */
    public static MediaInfo readMetadata(Context context, Uri uri) {
        final MediaInfo.Builder builder = new MediaInfo.Builder(1);

        final z20 metadata;
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            // The resolver may return null. This is treated as having no metadata.
            if (descriptor == null) {
                return builder.build();
            }
            metadata = b10.b(descriptor.createInputStream(), descriptor.getLength());
        } catch (IOException | c10 ex) {
            AppLog.warn("PhotoMetadataRetriever", "read photo metadata: %s", ex, uri);
            return builder.build();
        } finally {
            // Closed on every path, including the early returns. ZTE detection below reads the uri
            // through its own source, not this descriptor.
            Utilities.closeQuietly(descriptor);
        }

        try {
            // A failure here is only logged. Directory parsing still continues.
            if (ZteMetadataDetector.detect(new UriStreamSource(context, uri))) {
                builder.setKind(8);
            }
        } catch (IOException ex) {
            AppLog.warn("PhotoMetadataRetriever", "read ZTE metadata: %s", ex, uri);
        }

        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            try {
                new l50().a(new File(uri.getPath()), metadata);
            } catch (IOException ex) {
                AppLog.warn("PhotoMetadataRetriever", "FileMetadataReader uri=%s", ex, uri);
            }
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            // Tag 3 holds the modified date that the k50 parser reads back. Each query fills its
            // tags only if it succeeds.
            final k50 contentDirectory = new k50();
            getNameAndSize(context, uri).a0(pair -> {
                contentDirectory.M(1, pair.a);
                contentDirectory.G(2, pair.b);
            }, error -> {
                AppLog.warn("PhotoMetadataRetriever", "query(name, size) uri=%s", error, uri);
            });
            getDateModified(context, uri).a0(lastModified -> {
                contentDirectory.y(3, lastModified);
            }, error -> {
                AppLog.warn("PhotoMetadataRetriever", "query(last_modified) uri=%s", error, uri);
            });
            if (contentDirectory.s() != 0) {
                metadata.a(contentDirectory);
            }
        }

        // read the actual metadata
        //noinspection CheckResult
        Observable.O(metadata)
                .z(meta -> Observable.J(meta.b()))
                .z(directory -> MetadataParsers.parsersFor(directory).P(parser -> c8.a(directory, parser)))
                .W(pair -> {
                    // Each parser is guarded on its own, so one bad directory does not stop the
                    // others.
                    try {
                        //noinspection unchecked
                        ((MetadataParser) pair.b).parse((x20) pair.a, builder);
                    } catch (a30 ex) {
                        AppLog.warn("PhotoMetadataRetriever", "error while reading uri=%s directory=%s", ex, uri, pair.a);
                    }
                });

        return builder.build();
    }

    /**
     * Column order matters: index 0 is the display name and index 1 is the size.
     */
    public static Flowable<c8<String, Long>> getNameAndSize(Context context, Uri uri) {
        return new ContentQuery(context, uri)
                .select("_display_name", "_size")
                .Q(cursor -> c8.a(cursor.getString(0), cursor.getLong(1)));
    }

    public static Flowable<Date> getDateModified(Context context, Uri uri) {
        return new ContentQuery(context, uri)
                .select("date_modified")
                .Q(cursor -> cursor.getLong(0))
                .w(timestamp -> timestamp != 0)
                .Q(Date::new);
    }

}
