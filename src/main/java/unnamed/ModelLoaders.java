package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.brirotix.BriroTixApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Loads "surprise me" moments: a video picked at random from the library, as a few frames spread
 * over its length, with its key and the date it was taken.
 */
public class ModelLoaders {

    /** How many frames a moment shows. */
    public static final int FRAME_COUNT = 6;

    public static ModelLoaders instance;

    public final Random random = new Random();

    public static synchronized ModelLoaders getInstance() {
        if (instance == null) {
            instance = new ModelLoaders();
        }
        return instance;
    }

    /**
     * Runs on a background thread. Fails when the library holds no local video or none of its
     * frames can be read.
     */
    public OperationResult<ModelHolder> create() {
        Context context = BriroTixApplication.getInstance();
        Cursor cursor = new ContentQuery(context, MediaUris.getMediaItemsUri())
                .where(MediaColumns.MEDIA_TYPE.eq(2L).and(MediaColumns.LOCAL_FILE_PATH.isNotNull()))
                .select(MediaColumns.KEY, MediaColumns.LOCAL_FILE_PATH, MediaColumns.DATE_TAKEN)
                .query();
        if (cursor == null) {
            return new OperationResult<>(false, null, ErrorType.UNDEFINED);
        }
        String key;
        String path;
        long takenOn;
        try {
            if (!cursor.moveToPosition(cursor.getCount() > 0 ? random.nextInt(cursor.getCount()) : -1)) {
                return new OperationResult<>(false, null, ErrorType.UNDEFINED);
            }
            key = cursor.getString(0);
            path = cursor.getString(1);
            takenOn = cursor.getLong(2);
        } finally {
            cursor.close();
        }

        List<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationUs = duration != null ? Long.parseLong(duration) * 1000L : 0L;
            // Frames at equal steps inside the video, leaving out its first and last moment.
            for (int i = 1; i <= FRAME_COUNT; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / (FRAME_COUNT + 1),
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    frames.add(frame);
                }
            }
        } catch (RuntimeException e) {
            AppLog.error("ModelLoaders", "Can't read the frames of %s", path);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frames.isEmpty()) {
            return new OperationResult<>(false, null, ErrorType.UNDEFINED);
        }
        return new OperationResult<>(true, new ModelHolder(new ImageSequence(key, new Date(takenOn), frames)), null);
    }
}
