/*
 * Runs posted work off the main thread: each instance starts its own HandlerThread and passes that
 * thread's Looper to MainHandler, and getInstance shares one instance built on first use.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundHandler extends MainHandler {

    public static Looper createLooper(String name) {
        final HandlerThread backgroundThread = new HandlerThread(name);
        backgroundThread.start();
        return backgroundThread.getLooper();
    }

    public BackgroundHandler(String name) {
        super(createLooper(name));
    }

    public static BackgroundHandler getInstance() {
        return BackgroundHandler.SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final BackgroundHandler INSTANCE = new BackgroundHandler("background-handler");
    }
}
