package unnamed;

/**
 * The part of the coroutine intrinsics that the suspension marker accessors build on.
 */
public class CoroutineIntrinsicsBase {
}
