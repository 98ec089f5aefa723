package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;

import com.brirotix.decoder.MediaInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * The decoder service's work, run in its own process: photos decoded to a bounded size and
 * turned upright, video frames and thumbnails, media information, and region-decoding sessions
 * for the tiled image view. Failures give null, which the client treats as "could not decode".
 */
public class DecoderServiceImpl extends DecoderService.DecoderServiceStub {
    public static final int THUMBNAIL_SIDE = 512;

    public final Context context;
    public final SparseArray<BitmapRegionDecoder> sessions = new SparseArray<>();
    public int nextSessionId;
    /**
     * The video last probed; getFrameAt reads its frames.
     */
    public MediaMetadataRetriever lastVideo;

    public DecoderServiceImpl(Context context) {
        // The service hands itself in from a field initializer, before it is attached: it is kept
        // as it is and read only once bound.
        this.context = context;
    }

    public final String getMimeType(Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null && uri.getPath() != null) {
            type = URLConnection.guessContentTypeFromName(uri.getPath());
        }
        return type;
    }

    public final boolean isImage(Uri uri) {
        String type = getMimeType(uri);
        return type != null && type.startsWith("image/");
    }

    /**
     * The photo, scaled down by powers of two while its longer side stays at least boundSide,
     * upright.
     */
    @Override
    public Bitmap getFrame(Uri uri, int boundSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            AppLog.error("DecoderService", "open %s", e, uri);
            return null;
        }
        BitmapFactory.Options options = ExifRotator.getDecodeOptions();
        options.inSampleSize = sampleSize(Math.max(bounds.outWidth, bounds.outHeight), boundSide);
        return ExifRotator.decodeBitmap(context, uri, options);
    }

    /**
     * The whole photo through a region decoder, for images the plain decoder can't read at
     * once, scaled down the same way as getFrame; upright.
     */
    @Override
    public Bitmap getThumbnailAt(Uri uri, int boundSide) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
            try {
                int width = decoder.getWidth();
                int height = decoder.getHeight();
                BitmapFactory.Options options = ExifRotator.getDecodeOptions();
                options.inSampleSize = sampleSize(Math.max(width, height), boundSide);
                Bitmap bitmap = decoder.decodeRegion(new Rect(0, 0, width, height), options);
                if (bitmap == null) {
                    return null;
                }
                int rotation = ExifRotator.getRotation(context, uri);
                return rotation == 0 ? bitmap : rotate(bitmap, rotation);
            } finally {
                decoder.recycle();
            }
        } catch (IOException e) {
            AppLog.error("DecoderService", "region decode of %s", e, uri);
            return null;
        }
    }

    /**
     * A small picture of a photo or video: for a video, its frame nearest the middle.
     */
    @Override
    public Bitmap getThumbnail(Uri uri) {
        if (isImage(uri)) {
            return getFrame(uri, THUMBNAIL_SIDE);
        }
        try {
            MediaMetadataRetriever retriever = open(uri, -1);
            try {
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long middleUs = duration != null ? Long.parseLong(duration) * 1000 / 2 : 0;
                Bitmap frame = retriever.getFrameAtTime(middleUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                return frame != null ? scaleToFit(frame, THUMBNAIL_SIDE) : null;
            } finally {
                retriever.release();
            }
        } catch (IOException | RuntimeException e) {
            AppLog.error("DecoderService", "thumbnail of %s", e, uri);
            return null;
        }
    }

    /**
     * The frame at timeUs of the video last probed.
     */
    @Override
    public synchronized Bitmap getFrameAt(long timeUs) {
        if (lastVideo == null) {
            return null;
        }
        try {
            return lastVideo.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            AppLog.error("DecoderService", "frame at %d", e, timeUs);
            return null;
        }
    }

    /**
     * Photos are read from their metadata; other media by the platform's retriever.
     */
    @Override
    public MediaInfo probe(Uri uri) {
        if (isImage(uri)) {
            return PhotoMetadataReader.readMetadata(context, uri);
        }
        return getMediaInfo(uri);
    }

    @Override
    public MediaInfo getMediaInfo(Uri uri) {
        return probeAt(uri, -1);
    }

    /**
     * The media's information from its first length bytes (all of it when length is negative).
     * The retriever stays open for getFrameAt.
     */
    @Override
    public synchronized MediaInfo probeAt(Uri uri, int length) {
        MediaMetadataRetriever retriever;
        try {
            retriever = open(uri, length);
        } catch (IOException | RuntimeException e) {
            AppLog.error("DecoderService", "probe of %s", e, uri);
            return null;
        }
        String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        MediaInfo.Builder builder = new MediaInfo.Builder(MediaInfo.FORMAT_MP4);
        builder.setVideo("yes".equals(hasVideo));
        builder.setAudio("yes".equals(hasAudio));
        builder.setSeekable(true);
        builder.setPlayable(true);
        builder.setMimeType(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        builder.setWidth(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
        builder.setHeight(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        builder.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        builder.setRotated(builder.rotation != 0);
        builder.setDurationUs(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L);
        if (lastVideo != null) {
            try {
                // From API 29 release() declares IOException.
                lastVideo.release();
            } catch (IOException e) {
                AppLog.warn("DecoderService", "releasing the last video failed", e);
            }
        }
        lastVideo = retriever;
        return builder.build();
    }

    /**
     * Opens a region-decoding session on the photo; its id, or -1 when the photo can't be read.
     */
    @Override
    public synchronized int openRegionDecoder(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return -1;
            }
            int id = nextSessionId++;
            sessions.put(id, BitmapRegionDecoder.newInstance(in, false));
            return id;
        } catch (IOException e) {
            AppLog.error("DecoderService", "region decoder for %s", e, uri);
            return -1;
        }
    }

    @Override
    public synchronized Point getFrameSize(int sessionId) {
        BitmapRegionDecoder decoder = sessions.get(sessionId);
        return decoder != null ? new Point(decoder.getWidth(), decoder.getHeight()) : null;
    }

    @Override
    public synchronized Bitmap getRegion(int sessionId, Rect rect, int sampleSize) {
        BitmapRegionDecoder decoder = sessions.get(sessionId);
        if (decoder == null || rect == null) {
            return null;
        }
        BitmapFactory.Options options = ExifRotator.getDecodeOptions();
        options.inSampleSize = Math.max(1, sampleSize);
        return decoder.decodeRegion(rect, options);
    }

    @Override
    public synchronized void closeSession(int sessionId) {
        BitmapRegionDecoder decoder = sessions.get(sessionId);
        if (decoder != null) {
            decoder.recycle();
            sessions.remove(sessionId);
        }
    }

    public final MediaMetadataRetriever open(Uri uri, int length) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (length < 0) {
                retriever.setDataSource(context, uri);
                return retriever;
            }
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r")) {
                if (fd == null) {
                    throw new IOException("cannot open " + uri);
                }
                retriever.setDataSource(fd.getFileDescriptor(), 0, length);
            }
            return retriever;
        } catch (IOException | RuntimeException e) {
            retriever.release();
            throw e;
        }
    }

    /**
     * The largest power of two that keeps the side at least bound.
     */
    public static int sampleSize(int side, int bound) {
        int sample = 1;
        while (bound > 0 && side / (sample * 2) >= bound) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap scaleToFit(Bitmap bitmap, int bound) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= bound) {
            return bitmap;
        }
        float scale = (float) bound / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int parseInt(String value) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
