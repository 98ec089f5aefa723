/*
 * Holds millisecond durations as int constants, three callback interfaces for loading and showing
 * images, and an image-size test. isSizeAcceptable makes the decision. isItemSizeAcceptable and
 * isViewSizeAcceptable only pull height, width, a default flag (kind equal to 1) and a caption
 * flag from a MediaItem5 or a MediaView and pass them on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirotix.app.App;

import java.util.concurrent.TimeUnit;

public abstract class ImageDisplayUtil {


    /**
     * Each constant is converted through TimeUnit and narrowed to int. The largest, oneDayMs, is
     * 86,400,000, which is well inside the int range.
     */
    public static final int fiveSecondsMs = (int) TimeUnit.SECONDS.toMillis(5);
    public static final int fifteenSecondsMs = (int) TimeUnit.SECONDS.toMillis(15);
    public static final int thirtySecondsMs = (int) TimeUnit.SECONDS.toMillis(30);


    public static final int oneMinuteMs = (int) TimeUnit.MINUTES.toMillis(1);
    public static final int twoMinutesMs = (int) TimeUnit.MINUTES.toMillis(2);
    public static final int fiveMinutesMs = (int) TimeUnit.MINUTES.toMillis(5);
    public static final int tenMinutesMs = (int) TimeUnit.MINUTES.toMillis(10);
    public static final int fifteenMinutesMs = (int) TimeUnit.MINUTES.toMillis(15);
    public static final int thirtyMinutesMs = (int) TimeUnit.MINUTES.toMillis(30);


    public static final int oneHourMs = (int) TimeUnit.HOURS.toMillis(1);
    public static final int twoHoursMs = (int) TimeUnit.HOURS.toMillis(2);


    public static final int oneDayMs = (int) TimeUnit.DAYS.toMillis(1);



    public static final int threeSecondsMs = (int) TimeUnit.SECONDS.toMillis(3);
    /**
     * Aliases oneHourMs, so it equals 3,600,000.
     */
    public static final int defaultTimeoutMs = oneHourMs;


    public interface ImageViewCallback {

        void onLoadStarted();

        void onLoadFinished();

        void onStateChanged(boolean showDefault, int error);

        void onBitmapsReady(Bitmap bitmap, Bitmap bitmap2, boolean needDownSampled);

        void onBusyChanged(boolean busy);

        int getMode();

        void onSizeChanged(int width, int height);

        int getOrientation();

        void attach(Context context);

        void onScaleChanged(float scale);

        void onDestroy();

        void onVisibilityChanged(boolean visibility);
    }

    public interface SizedBitmapView {

        void setSize(int width, int height);

        void release();

        void showBitmap(Bitmap bitmap, int color, float degree, boolean needDownSampled);


        int getHeight();

        int getWidth();
    }

    public interface BitmapLoader {

        void cancel();

        void reset();

        void setCallback(ImageViewCallback callback);

        void create();

        Bitmap getCurrentBitmap();

        void load(Context context, boolean abort);

        Bitmap getBitmap();

        boolean isLoading();

        void pause();

        void resume();

    }

    /**
     * The parameter order is height, then width. A caption accepts the image outright, and on a
     * wear build only isDefault counts. Otherwise the image must be default, at least 800 in both
     * width and height, and have width over height strictly between 0.5 and 2.
     */
    public static boolean isSizeAcceptable(float height, float width,
                                           boolean isDefault, boolean hasCaption) {

        if (hasCaption) {
            return true;
        }

        if (App.isWearBuild()) {
            return isDefault;
        }

        // A zero height maps to a ratio of 0, which fails the range check. Example: width 1600 and
        // height 900 give about 1.78, which is accepted; width 2000 and height 900 give about
        // 2.22, which is rejected.
        float aspectRatio = height != 0 ? (width / height) : 0;
        boolean acceptableAspectRatio = aspectRatio > 0.5f && aspectRatio < 2.0f;

        boolean isLargeImage = (width >= 800 && height >= 800)
                || (width >= 800 && height >= 800);

        return isDefault && isLargeImage && acceptableAspectRatio;
    }

    public static boolean isItemSizeAcceptable(MediaItem5 item) {
        return isSizeAcceptable(item.getHeight(), item.getWidth(),
                item.getKind() == 1, item.hasCaption());
    }

    public static boolean isViewSizeAcceptable(MediaView view) {
        // Bit 0x400 of the view state serves as the caption flag.
        return isSizeAcceptable(view.getHeight(), view.getWidth(),
                view.getKind() == 1,
                (view.getState() & 0x400) != 0);
    }
}
