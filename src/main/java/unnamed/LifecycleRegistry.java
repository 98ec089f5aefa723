package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

/**
 * The lifecycle of one owner, moved on by the events handed to handleEvent. Observers that take
 * events (GenericLifecycleObserver) get each event in the order it arrives, with the owner as the
 * source when the owner is an androidx LifecycleOwner.
 */
public class LifecycleRegistry extends ObservableLifecycle {

    public final LifecycleOwnerLike owner;
    public final ArrayList<LifecycleObserver> observers = new ArrayList<>();
    public State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwnerLike owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleEvent(Event event) {
        state = stateAfter(event);
        LifecycleOwner source = owner instanceof LifecycleOwner ? (LifecycleOwner) owner : null;
        Lifecycle.Event androidEvent = Lifecycle.Event.valueOf(event.name());
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            if (observer instanceof GenericLifecycleObserver) {
                ((GenericLifecycleObserver) observer).onStateChanged(source, androidEvent);
            }
        }
    }

    public State stateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                return state;
        }
    }
}
