package unnamed;

/**
 * The outcome of one sync task run. Ok and Continue finish the run; the error results tell the
 * syncer how to retry: Retry and NetworkError wait for the backoff, ServerError waits longer, and
 * PermissionError and IOError need the user before the task can succeed.
 */
public enum SyncResult {
    Ok,
    Continue,
    Retry,
    NetworkError,
    ServerError,
    PermissionError,
    IOError
}
