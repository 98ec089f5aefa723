package unnamed;

public class CoroutineSuspendedKt extends CoroutineIntrinsicsBase {
    /**
     * Always returns the one shared marker, Kotlin's own, so suspensions from Kotlin code compare
     * equal to it.
     */
    public static final Object getSuspended() {
        return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
