/*
 * Models a lifecycle whose observers subclasses add and remove and whose current state they
 * report. The states are ordered from DESTROYED to RESUMED, and an extra holder carries one shared
 * value.
 */
package unnamed;

import androidx.lifecycle.LifecycleObserver;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ObservableLifecycle {

    public AtomicReference<Object> stateHolder = new AtomicReference<>();

    public abstract void addObserver(LifecycleObserver observer);

    public abstract void removeObserver(LifecycleObserver observer);

    public abstract State getCurrentState();

    public enum State {

        DESTROYED,

        INITIALIZED,

        CREATED,

        STARTED,

        RESUMED;

        /**
         * Compares by declaration order, so STARTED.isAtLeast(CREATED) is true and DESTROYED is
         * below every other state.
         */
        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public enum Event {

        ON_CREATE,

        ON_START,

        ON_RESUME,

        ON_PAUSE,

        ON_STOP,

        ON_DESTROY,

        ON_ANY
    }
}
