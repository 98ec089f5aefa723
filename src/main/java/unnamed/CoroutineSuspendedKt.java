package unnamed;

public class CoroutineSuspendedKt extends CoroutineIntrinsicsBase {
    /**
     * Always returns the one shared marker from CoroutineMarkers.
     */
    public static final Object getSuspended() {
        return CoroutineMarkers.COROUTINE_SUSPENDED;
    }
}
