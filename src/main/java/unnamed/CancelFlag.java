package unnamed;

/**
 * A flag that is read each time it is needed, such as whether to keep going.
 */
public interface CancelFlag {
    boolean get();
}
