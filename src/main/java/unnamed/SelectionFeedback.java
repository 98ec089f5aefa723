package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * The short vibration that tells the user a list has entered selection mode. The service locator
 * keeps one for the application.
 */
public final class SelectionFeedback {

    public static final long VIBRATE_MILLIS = 20L;

    public final Context context;

    public SelectionFeedback(Context context) {
        this.context = context;
    }

    public void onSelectionStarted() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }
}
