package unnamed;

/**
 * Animation lengths of the screen transitions.
 */
public final class Durations {

    /**
     * The length in milliseconds of an animation designed to last the given time. The animators
     * stretch it by the system's animation scale themselves, so it is returned as it is.
     */
    public static long scaled(long millis) {
        return millis;
    }
}
