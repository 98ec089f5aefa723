package unnamed;

/**
 * A continuation kept for reuse by a dispatched continuation; released when its dispatcher lets go
 * of the continuation.
 */
public interface DispatchedTaskHandle {
    void release();
}
