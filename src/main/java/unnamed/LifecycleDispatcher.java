/*
 * Feeds lifecycle events into a LifecycleRegistry by posting each one at the front of a Handler
 * queue. Only one event waits at a time. Before a new event is queued, the waiting one is run at
 * once, and its dispatched flag stops the queued copy from firing a second time. onDestroy sends
 * ON_STOP then ON_DESTROY, and both onStart and restart send ON_START.
 */
package unnamed;

import android.os.Handler;

public class LifecycleDispatcher {
    public final LifecycleRegistry lifecycleRegistry;
    public final Handler handler;
    public EventRunnable pendingRunnable;

    public LifecycleDispatcher(LifecycleOwnerLike lifecycleOwner) {
        lifecycleRegistry = new LifecycleRegistry(lifecycleOwner);
        // A Handler built with no arguments binds to the Looper of the constructing thread, so
        // this object must be created on a thread that has one.
        handler = new Handler();
    }

    public ObservableLifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void onStart() {
        dispatchEvent(ObservableLifecycle.Event.ON_START);
    }

    public void onCreate() {
        dispatchEvent(ObservableLifecycle.Event.ON_CREATE);
    }

    public void onDestroy() {
        dispatchEvent(ObservableLifecycle.Event.ON_STOP);
        dispatchEvent(ObservableLifecycle.Event.ON_DESTROY);
    }

    public void restart() {
        dispatchEvent(ObservableLifecycle.Event.ON_START);
    }

    public final void dispatchEvent(ObservableLifecycle.Event event) {
        // Flush the pending event first so events are delivered in order
        if (pendingRunnable != null) {
            pendingRunnable.run();
        }
        pendingRunnable = new EventRunnable(lifecycleRegistry, event);
        // Posted at the front of the queue, so the event runs ahead of any messages already
        // waiting.
        handler.postAtFrontOfQueue(pendingRunnable);
    }

    public static class EventRunnable implements Runnable {
        public final LifecycleRegistry registry;
        public final ObservableLifecycle.Event event;
        public boolean dispatched;

        public EventRunnable(LifecycleRegistry registry, ObservableLifecycle.Event event) {
            this.dispatched = false;
            this.registry = registry;
            this.event = event;
        }

        @Override
        public void run() {
            // Stops a second delivery. In onDestroy, ON_STOP is queued, then run directly when
            // ON_DESTROY arrives. When the handler later reaches the queued ON_STOP copy, it
            // returns here.
            if (dispatched) {
                return;
            }
            registry.handleEvent(event);
            dispatched = true;
        }
    }
}
