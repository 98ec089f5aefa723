package unnamed;

/**
 * Whether a feature may be used now: available unless blocked, supported unless restricted.
 * Neither holds here; subclasses say when it does.
 */
public abstract class BasePolicy {

    public boolean isBlocked() {
        return false;
    }

    public boolean isRestricted() {
        return false;
    }

    public boolean isAvailable() {
        return !isBlocked();
    }

    public boolean isSupported() {
        return !isRestricted();
    }
}
