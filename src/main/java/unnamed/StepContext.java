package unnamed;

/**
 * The step of a flow that an analytics request reports: the first step, the second, or none in
 * particular.
 */
public enum StepContext {
    DEFAULT,
    FIRST,
    SECOND;

    public static StepContext firstStep() {
        return FIRST;
    }

    public static StepContext secondStep() {
        return SECOND;
    }

    public static StepContext defaultStep() {
        return DEFAULT;
    }
}
