package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Keeps, for each video URI, where playback stopped and the slow-motion range and factor, so that
 * the video opens again as it was left.
 */
public final class VideoLoader {

    public static final String PREFERENCES = "video_load_settings";

    /**
     * The settings of one video.
     */
    public static final class LoadSettings {

        /**
         * Where playback starts, in milliseconds.
         */
        public long startPosition;
        /**
         * The start and end of the slow-motion range, in milliseconds.
         */
        public double minRange;
        public double maxRange;
        /**
         * The slow-motion factor: playback runs at 1 / 2^factor of normal speed in the range.
         */
        public int factor;
    }

    public final SharedPreferences preferences;

    public VideoLoader(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Emits the settings saved for {@code uri}, or nothing if none are, and completes.
     */
    public Observable<LoadSettings> loadSettings(Uri uri) {
        String key = String.valueOf(uri);
        return Observable.create(emitter -> {
            if (preferences.contains(key + ".position")) {
                LoadSettings settings = new LoadSettings();
                settings.startPosition = preferences.getLong(key + ".position", 0);
                settings.minRange = Double.longBitsToDouble(preferences.getLong(key + ".min", 0));
                settings.maxRange = Double.longBitsToDouble(preferences.getLong(key + ".max", 0));
                settings.factor = preferences.getInt(key + ".factor", 1);
                emitter.onNext(settings);
            }
            emitter.onComplete();
        });
    }

    public void saveSettings(Uri uri, LoadSettings settings) {
        String key = String.valueOf(uri);
        preferences.edit()
                .putLong(key + ".position", settings.startPosition)
                .putLong(key + ".min", Double.doubleToRawLongBits(settings.minRange))
                .putLong(key + ".max", Double.doubleToRawLongBits(settings.maxRange))
                .putInt(key + ".factor", settings.factor)
                .apply();
    }
}
