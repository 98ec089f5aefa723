package unnamed;

import android.os.Looper;
import android.os.Message;

/**
 * The calls of a {@link android.os.Handler} that the playback thread makes, so that a clock can
 * hand out its own.
 */
public interface MessageHandler {

    Looper getLooper();

    Message obtainMessage(int what, Object obj);

    Message obtainMessage(int what, int arg1, int arg2);

    Message obtainMessage(int what, int arg1, int arg2, Object obj);

    boolean sendEmptyMessage(int what);

    /**
     * Sends an empty message at {@code uptimeMillis} on the uptime clock.
     */
    boolean sendEmptyMessageAtTime(int what, long uptimeMillis);

    void removeMessages(int what);
}
