package unnamed;

/**
 * An analytics event being built. Its name is fixed when it is made; the label, value and flags
 * are set on the way, each step returning the next link of the event's chain, whose type says which
 * values a caller may still set. Sending tracks the event.
 */
public interface TrackerBuilder extends ActionRequest {

    TrackerBuilder withLabel(String label);

    <Next> Next withValue(long value);

    <Next extends ChainLink> Next withFlag(boolean flag);

    <Next> Next enable(boolean enable);
}
