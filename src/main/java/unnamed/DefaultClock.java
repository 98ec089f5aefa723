/*
 * Answers time queries straight from SystemClock and wraps each Handler built on the given looper
 * and callback in a HandlerDelegate.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The clock of the system, whose handlers are plain handlers.
 */
public final class DefaultClock implements PlayerClock {

    @Override
    public long elapsedRealtime() {
        // Keeps counting through deep sleep, unlike uptimeMillis.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public MessageHandler createHandler(Looper looper, Handler.Callback callback) {
        return new HandlerDelegate(new Handler(looper, callback));
    }
}
