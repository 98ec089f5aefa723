package unnamed;

/**
 * A piece of coroutine work waiting in an event loop's queue; the loop takes it off the queue and
 * runs it on its own thread.
 *
 * @param <T> the type of the value the work resumes with
 */
public interface DispatchedTask<T> extends Runnable {
}
