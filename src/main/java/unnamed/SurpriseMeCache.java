/*
 * Holds one process-wide value with two flags: locked, which only lock sets and only reset clears,
 * and active, kept in an AtomicBoolean. isIdle is true only when neither flag is set.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared holder for a pending value together with its locked and active flags.
 */
public class SurpriseMeCache {

    /**
     * Being volatile lets the double-checked creation in getInstance hand other threads a fully
     * built instance.
     */
    public static volatile SurpriseMeCache instance;
    public boolean locked = false;
    public Object value;
    public AtomicBoolean active = new AtomicBoolean(false);

    public static SurpriseMeCache getInstance() {
        if (instance == null) {
            synchronized (SurpriseMeCache.class) {
                // Checked again under the lock, so two threads that both passed the first check
                // create only one instance.
                if (instance == null) {
                    instance = new SurpriseMeCache();
                }
            }
        }
        return instance;
    }

    public void reset() {
        value = null;
        locked = false;
        active.set(false);
    }

    public Object getValue() {
        return this.value;
    }

    public boolean hasValue() {
        return this.value != null;
    }

    public boolean isIdle() {
        return !isLocked() && !isActive();
    }

    public boolean isActive() {
        return active.get();
    }

    public final boolean isLocked() {
        return locked;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setActive(boolean active) {
        this.active.set(active);
    }

    public void lock() {
        this.locked = true;
    }
}
