/*
 * Shared MainHandler bound to the main thread's Looper, so work posted to it runs on the UI
 * thread.
 */
package unnamed;

import android.os.Looper;

public class MainThreadScheduler extends MainHandler {
    public static final MainThreadScheduler INSTANCE = new MainThreadScheduler();

    public static MainThreadScheduler getInstance() {
        return INSTANCE;
    }

    public MainThreadScheduler() {
        super(Looper.getMainLooper());
    }
}
