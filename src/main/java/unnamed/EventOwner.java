package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The one dispatcher of {@link AppAction}s. Each action goes, on the main thread, to every
 * registered {@link ListenerRegistry} in the order they registered; while handling it a registry
 * may call attach to have another registry handle it first. When all have handled it, each
 * registry that marked itself mutated or invalidated tells its listeners.
 */
public final class EventOwner {
    private static EventOwner instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<ListenerRegistry> registries = new ArrayList<>();
    public final IdentityHashMap<ListenerRegistry, Boolean> handled = new IdentityHashMap<>();
    public AppAction currentAction;
    public Object currentData;
    public boolean dispatching;
    public boolean invalidated;

    public static synchronized EventOwner getInstance(Context context) {
        if (instance == null) {
            instance = new EventOwner();
        }
        return instance;
    }

    public void register(ListenerRegistry registry) {
        registry.owner = this;
        if (!registries.contains(registry)) {
            registries.add(registry);
        }
    }

    /**
     * Called off the main thread, or from inside another dispatch, the action is posted and runs
     * after the current one.
     */
    public void dispatch(AppAction action, Object data) {
        if (dispatching || Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> dispatch(action, data));
            return;
        }
        currentAction = action;
        currentData = data;
        dispatching = true;
        try {
            for (ListenerRegistry registry : new ArrayList<>(registries)) {
                attach(registry);
            }
        } finally {
            dispatching = false;
            handled.clear();
            currentAction = null;
            currentData = null;
        }
        for (ListenerRegistry registry : new ArrayList<>(registries)) {
            if (registry.mutated || registry.invalidated) {
                registry.mutated = false;
                registry.invalidated = false;
                registry.dispatch();
            }
        }
        invalidated = false;
    }

    public void postDelayed(AppAction action, Object data, long delayMillis) {
        handler.postDelayed(() -> dispatch(action, data), delayMillis);
    }

    /**
     * Has the registry handle the current action now, unless it already has. Outside a dispatch
     * this does nothing.
     */
    public void attach(ListenerRegistry registry) {
        if (!dispatching || handled.containsKey(registry)) {
            return;
        }
        handled.put(registry, Boolean.TRUE);
        registry.notifyEvent(currentAction, currentData);
    }
}
