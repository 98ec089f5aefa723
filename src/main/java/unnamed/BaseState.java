package unnamed;

/**
 * The root of the stored item states: the row id, and copyTo, which each subclass extends to copy
 * its own fields into targets of its own type.
 */
public abstract class BaseState {
    public long id;

    public <T extends BaseState> void copyTo(T target) {
        target.id = id;
    }
}
