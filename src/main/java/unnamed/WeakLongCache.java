package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public class WeakLongCache<T> implements LockableCache<Long, T>{
	public final LongHashMap<Reference<T>> references = new LongHashMap<>();
	public final ReentrantLock lock = new ReentrantLock();

	@Override
	public void setCapacity(int capacity) {
		references.ensureCapacity(capacity);
	}

	@Override
	public void removeAll(Iterable<Long> ids) {
		lock.lock();
		try {
			for (long id : ids) {
				references.remove(id);
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T get(Long id) {
		return getLocked(id);
	}

	public T getLocked(long id) {
		Reference<T> ref;

		lock.lock();
		try {
			ref = references.get(id);
		} finally {
			lock.unlock();
		}

		if (ref != null) {
			return ref.get();
		}

		return null;
	}

	public T peek(long id) {
		Reference<T> ref = references.get(id);
		if (ref != null) {
			return ref.get();
		}
		return null;
	}

	@Override
	public T take(Long id) {
		return peek(id);
	}

	@Override
	public void put(Long id, T value) {
		putLocked(id, value);
	}

	public void putLocked(long id, T value) {
		lock.lock();
		try {
			references.put(id, new WeakReference<>(value));
		} finally {
			lock.unlock();
		}
	}

	public void putUnlocked(long id, T value) {
		references.put(id, new WeakReference<>(value));
	}

	@Override
	public void replace(Long id, T value) {
		putUnlocked(id, value);
	}

	@Override
	public void lock() {
		lock.lock();
	}

	@Override
	public void remove(Long id) {
		lock.lock();
		try {
			references.remove(id);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void unlock() {
		lock.unlock();
	}
}
