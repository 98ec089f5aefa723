/*
 * Fans data-change signals out to registered listeners. A ListenerLifecycleObserver adds its
 * listener on start, calls it at once, and hooks the shared systemListener into AppBroadcaster. On
 * stop it undoes both. While hooked, the five broadcast actions listed in onSystemBroadcast
 * trigger notifyDataChanged.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public class DataChangeNotifier {
    public final ArrayList<DataChangeListener> listeners = new ArrayList<>();
    public AppBroadcaster.Listener systemListener = this::onSystemBroadcast;

    private void onSystemBroadcast(String action, Bundle data) {
        // Any other action is ignored.
        switch (action) {
            case "ACTION_STORAGE_INFO_UPDATED":
            case "ACTION_LOGIN_STATE_CHANGED":
            case "ACTION_ACCOUNT_UPDATED":
            case "ACTION_USERPIC_UPDATED":
            case "PROMO_VERIFICATION_CHANGED":
                notifyDataChanged();
                break;
        }
    }

    /**
     * Reuses the first slot that removeListener cleared, and appends only when no slot is free.
     * Duplicates are not checked, so adding the same listener twice fills two slots.
     */
    public final void addListener(DataChangeListener listener) {
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            if (listeners.get(i) == null) {
                listeners.set(i, listener);
                return;
            }
        }
        listeners.add(listener);
    }

    public final void notifyDataChanged() {
        // The size is read once. A listener appended during this pass is not called until the next
        // notification, and cleared slots are skipped.
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            DataChangeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * Hands a new observer bound to the listener to selectionListener, which then decides when
     * onStart and onStop run.
     */
    public void observeLifecycle(ItemSelectionListener selectionListener, DataChangeListener listener) {
        selectionListener.onResult(new ListenerLifecycleObserver(listener));
    }

    /**
     * The slot is set to null rather than removed, so the indexes stay stable while
     * notifyDataChanged is looping. Only the first slot holding the same instance is cleared.
     */
    public final void removeListener(DataChangeListener listener) {
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            if (listeners.get(i) == listener) {
                listeners.set(i, null);
                return;
            }
        }
    }

    public class ListenerLifecycleObserver implements StartStopListener {
        public final DataChangeListener listener;

        public ListenerLifecycleObserver(DataChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            // The immediate call gives the listener current data without waiting for the next
            // broadcast.
            addListener(listener);
            listener.onDataChanged();
            AppBroadcaster.getInstance().addListener(systemListener);
        }

        @Override
        public void onStop() {
            AppBroadcaster.getInstance().removeListener(systemListener);
            removeListener(listener);
        }
    }

    public interface DataChangeListener {
        void onDataChanged();
    }
}
