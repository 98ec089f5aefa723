package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's own broadcasts: an action name, with optional data, told on the main thread to every
 * listener added at that moment.
 */
public final class AppBroadcaster {

    public interface Listener {
        void onEvent(String action, Bundle data);
    }

    public static final AppBroadcaster INSTANCE = new AppBroadcaster();

    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppBroadcaster getInstance() {
        return INSTANCE;
    }

    /**
     * Adding a listener that is already there changes nothing.
     */
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void post(String action) {
        post(action, null);
    }

    /**
     * Posted from any thread; the listeners are told on the main thread, in the order they were
     * added.
     */
    public void post(final String action, final Bundle data) {
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onEvent(action, data);
            }
        });
    }
}
