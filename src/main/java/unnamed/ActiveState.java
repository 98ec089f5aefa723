package unnamed;

/**
 * Empty state that is either active or new.
 */
public final class ActiveState implements CoroutineState {
    public final boolean active;

    /**
     * Creates a new instance with the given active flag.
     */
    public ActiveState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public String toString() {
        // Prints "Empty{Active}" or "Empty{New}" depending on the flag.
        return "Empty{" + (this.isActive() ? "Active" : "New") + '}';
    }

    @Override
    public Handle getList() {
        // This state never has a parent.
        return null;
    }
}
