/*
 * Keeps a list of EventListener objects and notifies each one through dispatch. Adds and removes
 * made while dispatch is looping are queued in pendingAdds and pendingRemoves and applied after
 * the loop, so the list never changes during iteration.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ListenerRegistry {

	public ListenerRegistry() {
		super();
		listeners = new ArrayList<>();
		locked = false;
		dirty = false;
		mutated = false;
		invalidated = false;
		dispatching = false;
		pendingAdds = null;
		pendingRemoves = null;
	}

	public EventOwner owner;

	public final ArrayList<EventListener> listeners;

	public boolean locked;
	public boolean dirty;

	public void markMutated() {
		// Checks the owner's dispatching flag, not this registry's own.
		if (!owner.dispatching) {
			throw new IllegalStateException("can't mutate while not dispatching");
		}
		mutated = true;
	}

	public boolean mutated;

	public boolean invalidated;
	public boolean dispatching;
	public ArrayList<EventListener> pendingAdds;
	public ArrayList<EventListener> pendingRemoves;

	public abstract void notifyEvent(AppAction eventType, Object o);

	public void dispatch() {
		dispatching = true;
		for (EventListener listener : listeners) {
			listener.onStateChanged(this);
		}
		dispatching = false;
		// Queued adds are applied before queued removes, so adding and then removing the same
		// listener within one dispatch leaves it removed.
		if (pendingAdds != null && pendingAdds.size() > 0) {
			listeners.addAll(pendingAdds);
			pendingAdds.clear();
		}
		if (pendingRemoves != null && pendingRemoves.size() > 0) {
			listeners.removeAll(pendingRemoves);
			pendingRemoves.clear();
		}
	}

	public void add(EventListener listener) {
		if (dispatching) {
			if (pendingAdds == null) {
				pendingAdds = new ArrayList<>();
			}
			pendingAdds.add(listener);
			return;
		}
		listeners.add(listener);

	}

	public void invalidate() {
		invalidated = true;
		// owner is not set by the constructor; it must be assigned before this call, or before
		// markMutated, or a NullPointerException is thrown.
		owner.invalidated = true;
	}

	public void remove(EventListener listener) {
		if (dispatching) {
			if (pendingRemoves == null) {
				pendingRemoves = new ArrayList<>();
			}
			pendingRemoves.add(listener);
			return;
		}
		listeners.remove(listener);
	}

	public void onState(ValueSink stateRegistry) {

	}

}
