package unnamed;

public abstract class BaseJob extends CoroutineDispatcher {

    public BaseJob() {
    }

    /**
     * Delegates to the no-argument constructor; the marker is not used.
     */
    public BaseJob(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
