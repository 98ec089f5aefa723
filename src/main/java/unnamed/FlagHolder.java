/*
 * Keeps an int bit set of flags on a BaseState, and copyTo passes it on to a FlagHolder target.
 */
package unnamed;

public abstract class FlagHolder extends BaseState {
    public int flags;

    public FlagHolder() {
        flags = 0;
    }

    @Override
    public <T extends BaseState> void copyTo(T newState) {
        super.copyTo(newState);
        // Targets that are not FlagHolders get only the base copy.
        if (newState instanceof FlagHolder) {
            ((FlagHolder) newState).flags = flags;
        }
    }

    public final int getFlags() {
        return flags;
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * The long argument is ORed and then narrowed to int, so any bits above 31 are dropped.
     * setFlag narrows the same way.
     */
    public final void addFlag(long flag) {
        this.flags = (int) (flags | flag);
    }

    public final void setFlag(long flag, boolean value) {
        if (value) {
            this.flags = (int) (flags | flag);
        } else {
            this.flags = (int) (flags & ~flag);
        }
    }
}
